/*
 * Builds two ordinal-indexed tables when the class is first initialized. One numbers the four
 * simulated reader-update choices 1 to 4, and the other numbers twenty-eight simulated card types
 * 1 to 28, both in the order listed. Each table is sized from its enum's values(), so a lookup by
 * the ordinal of any constant present at run time stays in bounds, and constants not named here
 * keep 0. Class initialization runs once per class loader, and the JVM makes other threads wait
 * until it finishes, so readers see the completed arrays.
 */
package app.stripe.switchmap;

import mek.stripeterminal.api.SimulateReaderUpdateApi;
import mek.stripeterminal.api.SimulatedCardTypeApi;

// Ordinal-to-case tables used by switch statements over these enums.
public abstract class SimulatorSwitchMaps {
  /**
   * Indexed by SimulateReaderUpdateApi ordinal: AVAILABLE 1, NONE 2, REQUIRED 3, RANDOM 4.
   */
  public static final int[] $SwitchMap$mek$stripeterminal$api$SimulateReaderUpdateApi;
  /**
   * Indexed by SimulatedCardTypeApi ordinal and holding 1 through 28. The largest number equals
   * the count of constants named below.
   */
  public static final int[] $SwitchMap$mek$stripeterminal$api$SimulatedCardTypeApi;

  static {
    int[] updateMap = new int[SimulateReaderUpdateApi.values().length];
    try {
      // Each constant has its own try, so a missing constant costs only its own slot. If REQUIRED
      // were absent, AVAILABLE, NONE and RANDOM would still get 1, 2 and 4, and the number 3 would
      // go unused.
      updateMap[SimulateReaderUpdateApi.AVAILABLE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      updateMap[SimulateReaderUpdateApi.NONE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      updateMap[SimulateReaderUpdateApi.REQUIRED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      updateMap[SimulateReaderUpdateApi.RANDOM.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$mek$stripeterminal$api$SimulateReaderUpdateApi = updateMap;
    // If the enum holds more than the 28 constants named here, the extra slots stay 0.
    int[] cardTypeMap = new int[SimulatedCardTypeApi.values().length];
    try {
      cardTypeMap[SimulatedCardTypeApi.VISA.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.VISA_DEBIT.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.VISA_US_COMMON_DEBIT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.MASTERCARD.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.MASTER_DEBIT.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.MASTERCARD_PREPAID.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.AMEX.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.AMEX2.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.DISCOVER.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.DISCOVER2.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.DINERS.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.DINERS14_DIGIT.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.JBC.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.UNION_PAY.ordinal()] = 14;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.INTERAC.ordinal()] = 15;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.EFTPOS_AU_DEBIT.ordinal()] = 16;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.EFTPOS_AU_VISA_DEBIT.ordinal()] = 17;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.EFTPOS_AU_DEBIT_MASTERCARD.ordinal()] = 18;
    } catch (NoSuchFieldError e) {}
    try {
      // The decline cases, 19 to 24, are numbered like every other constant. The table records
      // only each constant's position in this list, not any outcome.
      cardTypeMap[SimulatedCardTypeApi.CHARGE_DECLINED.ordinal()] = 19;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.CHARGE_DECLINED_INSUFFICIENT_FUNDS.ordinal()] = 20;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.CHARGE_DECLINED_LOST_CARD.ordinal()] = 21;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.CHARGE_DECLINED_STOLEN_CARD.ordinal()] = 22;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.CHARGE_DECLINED_EXPIRED_CARD.ordinal()] = 23;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.CHARGE_DECLINED_PROCESSING_ERROR.ordinal()] = 24;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.ONLINE_PIN_CVM.ordinal()] = 25;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.ONLINE_PIN_SCA_RETRY.ordinal()] = 26;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.OFFLINE_PIN_CVM.ordinal()] = 27;
    } catch (NoSuchFieldError e) {}
    try {
      cardTypeMap[SimulatedCardTypeApi.OFFLINE_PIN_SCA_RETRY.ordinal()] = 28;
    } catch (NoSuchFieldError e) {}
    // Assigned after the last entry, so the field never refers to a partly filled array.
    $SwitchMap$mek$stripeterminal$api$SimulatedCardTypeApi = cardTypeMap;
  }
}
