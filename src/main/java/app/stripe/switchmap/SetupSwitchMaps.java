/*
 * Builds five int arrays once, when the class is first initialized. Each array maps an enum
 * constant's ordinal to a fixed case number starting at 1: three cover Stripe Terminal model enums
 * and two cover the mek API enums. Each array is sized from the enum's values() at run time, and
 * any slot not set stays 0, so 0 means no number was assigned. Each table is filled through a
 * local variable and stored in its final field only after all of its entries are written.
 */
package app.stripe.switchmap;

import com.stripe.stripeterminal.external.models.SetupAttemptStatus;
import com.stripe.stripeterminal.external.models.SetupIntentStatus;
import com.stripe.stripeterminal.external.models.SetupIntentUsage;

import mek.stripeterminal.api.AllowRedisplayApi;
import mek.stripeterminal.api.SetupIntentUsageApi;

// Ordinal-to-case tables used by switch statements over these enums.
public abstract class SetupSwitchMaps {
  /**
   * Indexed by SetupIntentUsage ordinal, with ON_SESSION giving 1 and OFF_SESSION giving 2. The
   * final modifier fixes only the reference, not the array contents.
   */
  public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$SetupIntentUsage;
  public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$SetupIntentStatus;
  public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$SetupAttemptStatus;
  public static final int[] $SwitchMap$mek$stripeterminal$api$AllowRedisplayApi;
  public static final int[] $SwitchMap$mek$stripeterminal$api$SetupIntentUsageApi;

  static {
    // Sizing by values().length gives a slot to every constant present at run time, including any
    // that this block never names.
    int[] usageMap = new int[SetupIntentUsage.values().length];
    try {
      // A NoSuchFieldError here means the enum loaded at run time lacks this constant. The catch
      // skips only this entry, and the rest of the table is still built.
      usageMap[SetupIntentUsage.ON_SESSION.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      usageMap[SetupIntentUsage.OFF_SESSION.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$stripe$stripeterminal$external$models$SetupIntentUsage = usageMap;
    int[] intentStatusMap = new int[SetupIntentStatus.values().length];
    try {
      intentStatusMap[SetupIntentStatus.REQUIRES_PAYMENT_METHOD.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      intentStatusMap[SetupIntentStatus.REQUIRES_CONFIRMATION.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      intentStatusMap[SetupIntentStatus.REQUIRES_ACTION.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      // Numbers follow the order listed here, not the ordinals. If PROCESSING had ordinal 2, slot
      // 2 would hold 4. Reordering the enum therefore moves slots but never changes a constant's
      // number.
      intentStatusMap[SetupIntentStatus.PROCESSING.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      intentStatusMap[SetupIntentStatus.SUCCEEDED.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      intentStatusMap[SetupIntentStatus.CANCELLED.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$stripe$stripeterminal$external$models$SetupIntentStatus = intentStatusMap;
    int[] attemptStatusMap = new int[SetupAttemptStatus.values().length];
    try {
      attemptStatusMap[SetupAttemptStatus.REQUIRES_CONFIRMATION.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      attemptStatusMap[SetupAttemptStatus.REQUIRES_ACTION.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      attemptStatusMap[SetupAttemptStatus.PROCESSING.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      attemptStatusMap[SetupAttemptStatus.SUCCEEDED.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      attemptStatusMap[SetupAttemptStatus.FAILED.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      attemptStatusMap[SetupAttemptStatus.ABANDONED.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$stripe$stripeterminal$external$models$SetupAttemptStatus = attemptStatusMap;
    int[] redisplayMap = new int[AllowRedisplayApi.values().length];
    try {
      redisplayMap[AllowRedisplayApi.ALWAYS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      redisplayMap[AllowRedisplayApi.LIMITED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      redisplayMap[AllowRedisplayApi.UNSPECIFIED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$mek$stripeterminal$api$AllowRedisplayApi = redisplayMap;
    // Numbers ON_SESSION 1 and OFF_SESSION 2, as the SetupIntentUsage table does, although the two
    // enums are separate types with separate ordinals.
    int[] usageApiMap = new int[SetupIntentUsageApi.values().length];
    try {
      usageApiMap[SetupIntentUsageApi.ON_SESSION.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      usageApiMap[SetupIntentUsageApi.OFF_SESSION.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$mek$stripeterminal$api$SetupIntentUsageApi = usageApiMap;
  }
}
