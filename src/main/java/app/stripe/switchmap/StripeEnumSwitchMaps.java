/*
 * Builds three ordinal-to-case-number tables in one static initializer:
 * IncrementalAuthorizationStatus gets 1 to 3, CardPresentRoutingApi gets 1 and 2, and
 * CardPresentCaptureMethodApi gets a number for a single constant. Each table is sized from its
 * enum's values() and fully filled before it is assigned to its field, and any constant left out,
 * or missing at runtime, reads as 0.
 */
package app.stripe.switchmap;

import com.stripe.stripeterminal.external.models.IncrementalAuthorizationStatus;

import mek.stripeterminal.api.CardPresentCaptureMethodApi;
import mek.stripeterminal.api.CardPresentRoutingApi;

public abstract class StripeEnumSwitchMaps {
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$IncrementalAuthorizationStatus;
    public static final int[] $SwitchMap$mek$stripeterminal$api$CardPresentCaptureMethodApi;
    public static final int[] $SwitchMap$mek$stripeterminal$api$CardPresentRoutingApi;

    static {
        int[] authorizationStatusMap = new int[IncrementalAuthorizationStatus.values().length];
        try {
            // Each try covers one constant, so a NoSuchFieldError from a constant the runtime enum
            // lacks skips just that slot.
            authorizationStatusMap[IncrementalAuthorizationStatus.NOT_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            authorizationStatusMap[IncrementalAuthorizationStatus.SUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            authorizationStatusMap[IncrementalAuthorizationStatus.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$IncrementalAuthorizationStatus = authorizationStatusMap;
        // Only MANUAL_PREFERRED is given a number, so every other capture method reads as 0.
        int[] captureMethodMap = new int[CardPresentCaptureMethodApi.values().length];
        try {
            captureMethodMap[CardPresentCaptureMethodApi.MANUAL_PREFERRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$mek$stripeterminal$api$CardPresentCaptureMethodApi = captureMethodMap;
        int[] routingMap = new int[CardPresentRoutingApi.values().length];
        try {
            routingMap[CardPresentRoutingApi.DOMESTIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            routingMap[CardPresentRoutingApi.INTERNATIONAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$mek$stripeterminal$api$CardPresentRoutingApi = routingMap;
    }
}
