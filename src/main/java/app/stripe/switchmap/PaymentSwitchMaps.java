/*
 * Builds, once during class initialization, five int tables that turn a payment enum constant's
 * ordinal into a small case number, so a switch over one of these enums runs as a switch over
 * table[constant.ordinal()]. Each table is sized from the enum loaded at run time, filled one
 * constant at a time, and only then stored in its static final field. A constant a table does not
 * list keeps the array default 0, which matches no case label and reaches only the default branch.
 */
package app.stripe.switchmap;

import com.stripe.stripeterminal.external.models.PaymentIntentStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;

import mek.stripeterminal.api.CaptureMethodApi;
import mek.stripeterminal.api.PaymentIntentUsageApi;
import mek.stripeterminal.api.PaymentMethodTypeApi;

/** Ordinal lookup tables used by switch statements over payment-related enums. */
public abstract class PaymentSwitchMaps {
    /**
     * Indexed by PaymentIntentStatus ordinal: seven statuses map to cases 1 through 7, and every
     * other slot reads 0.
     */
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$PaymentIntentStatus;
    public static final int[] $SwitchMap$mek$stripeterminal$api$PaymentIntentUsageApi;
    public static final int[] $SwitchMap$mek$stripeterminal$api$CaptureMethodApi;
    public static final int[] $SwitchMap$mek$stripeterminal$api$PaymentMethodTypeApi;
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$PaymentStatus;

    static {
        // Sizing by values().length, not by the seven listed constants, keeps every ordinal of the
        // loaded enum a valid index, so a lookup never throws for an omitted constant.
        int[] paymentIntentStatusMap = new int[PaymentIntentStatus.values().length];
        // Each assignment has its own try so that a NoSuchFieldError, thrown when the loaded enum
        // lacks the named constant, skips only that entry; its slot stays 0 and the rest of
        // initialization goes on.
        try {
            paymentIntentStatusMap[PaymentIntentStatus.CANCELED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            paymentIntentStatusMap[PaymentIntentStatus.PROCESSING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            paymentIntentStatusMap[PaymentIntentStatus.REQUIRES_CAPTURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            paymentIntentStatusMap[PaymentIntentStatus.REQUIRES_CONFIRMATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            paymentIntentStatusMap[PaymentIntentStatus.REQUIRES_PAYMENT_METHOD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            paymentIntentStatusMap[PaymentIntentStatus.SUCCEEDED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            paymentIntentStatusMap[PaymentIntentStatus.REQUIRES_ACTION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every entry is written; the numbers 1 to 7 are case labels private
        // to this table and mean nothing in any other table.
        $SwitchMap$com$stripe$stripeterminal$external$models$PaymentIntentStatus = paymentIntentStatusMap;
        int[] usageMap = new int[PaymentIntentUsageApi.values().length];
        try {
            // OFF_SESSION's slot gets 1, so a switch over usage that reads this table takes its
            // first case for it.
            usageMap[PaymentIntentUsageApi.OFF_SESSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            usageMap[PaymentIntentUsageApi.ON_SESSION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$mek$stripeterminal$api$PaymentIntentUsageApi = usageMap;
        int[] captureMethodMap = new int[CaptureMethodApi.values().length];
        try {
            captureMethodMap[CaptureMethodApi.MANUAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            captureMethodMap[CaptureMethodApi.AUTOMATIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$mek$stripeterminal$api$CaptureMethodApi = captureMethodMap;
        int[] paymentMethodTypeMap = new int[PaymentMethodTypeApi.values().length];
        try {
            paymentMethodTypeMap[PaymentMethodTypeApi.CARD_PRESENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            paymentMethodTypeMap[PaymentMethodTypeApi.CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            paymentMethodTypeMap[PaymentMethodTypeApi.INTERACT_PRESENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$mek$stripeterminal$api$PaymentMethodTypeApi = paymentMethodTypeMap;
        int[] paymentStatusMap = new int[PaymentStatus.values().length];
        try {
            paymentStatusMap[PaymentStatus.NOT_READY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            paymentStatusMap[PaymentStatus.READY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            paymentStatusMap[PaymentStatus.WAITING_FOR_INPUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            paymentStatusMap[PaymentStatus.PROCESSING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$PaymentStatus = paymentStatusMap;
    }
}
