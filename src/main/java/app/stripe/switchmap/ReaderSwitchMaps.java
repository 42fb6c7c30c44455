/*
 * Builds, at class initialization, eleven int tables that turn the ordinal of a reader-related
 * enum constant into a case number for switch statements, covering location, device type, network
 * status, reader events, display messages, input options, battery, update component, update
 * duration, the app-side device type and connection status. Each table is sized by its enum's
 * values().length, filled entry by entry with numbers counting up from 1 in the order written, and
 * then stored in its static final field. A slot for a constant not listed, or not found in the
 * loaded enum, holds 0 and reaches only a switch's default branch.
 */
package app.stripe.switchmap;

import com.stripe.stripeterminal.external.models.BatteryStatus;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.DeviceType;
import com.stripe.stripeterminal.external.models.LocationStatus;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;

import mek.stripeterminal.api.DeviceTypeApi;

/** Ordinal lookup tables used by switch statements over reader-related enums. */
public abstract class ReaderSwitchMaps {
    /**
     * Three location statuses map to cases 1 to 3: UNKNOWN 1, SET 2, NOT_SET 3.
     */
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$LocationStatus;
    /**
     * Lists 23 constants; UNKNOWN is mapped explicitly to 23, so it gets its own case instead of
     * falling to the 0 default with unlisted types.
     */
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$DeviceType;
    /**
     * Table for the enum nested in Reader; the $ between Reader and NetworkStatus in the name
     * stands for that nesting.
     */
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$Reader$NetworkStatus;
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$ReaderEvent;
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$ReaderDisplayMessage;
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$ReaderInputOptions$ReaderInputOption;
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$BatteryStatus;
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$ReaderSoftwareUpdate$UpdateComponent;
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$ReaderSoftwareUpdate$UpdateDurationEstimate;
    /**
     * Case numbers here do not line up with the DeviceType table: WISE_POS_E is 8 and WISE_PAD3S
     * is 9, while WISEPOS_E is 9 and WISEPAD_3S is 8 there, so a case number from one table must
     * never be used in a switch over the other.
     */
    public static final int[] $SwitchMap$mek$stripeterminal$api$DeviceTypeApi;
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$ConnectionStatus;

    static {
        // Sized by values().length so any ordinal of the loaded enum is in range; Java zero-fills
        // the new array, which is where the 0 default for unlisted constants comes from.
        int[] locationStatusMap = new int[LocationStatus.values().length];
        // A NoSuchFieldError here, from a LocationStatus class without UNKNOWN, leaves only this
        // slot at 0; the following entries are still written.
        try {
            locationStatusMap[LocationStatus.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            locationStatusMap[LocationStatus.SET.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            locationStatusMap[LocationStatus.NOT_SET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$LocationStatus = locationStatusMap;
        // Entries are written in declaration order of this block, giving cases 1 to 23; reordering
        // these assignments renumbers the cases, and any switch built on these numbers must be
        // renumbered with them.
        int[] deviceTypeMap = new int[DeviceType.values().length];
        try {
            // For example CHIPPER_1X's slot receives 1, so a switch reading
            // deviceTypeMap[type.ordinal()] takes case 1 for that reader.
            deviceTypeMap[DeviceType.CHIPPER_1X.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.CHIPPER_2X.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.STRIPE_M2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.TAP_TO_PAY_DEVICE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.VERIFONE_P400.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.WISECUBE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.WISEPAD_3.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.WISEPAD_3S.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.WISEPOS_E.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.WISEPOS_E_DEVKIT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.ETNA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.STRIPE_S700.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.STRIPE_S700_DEVKIT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.STRIPE_S710.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.STRIPE_S710_DEVKIT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.VERIFONE_V660P.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.VERIFONE_M425.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.VERIFONE_M450.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.VERIFONE_P630.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.VERIFONE_UX700.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.VERIFONE_V660P_DEVKIT.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.VERIFONE_UX700_DEVKIT.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        // Mapped last, to 23; dropping this entry would send UNKNOWN to 0 and therefore to the
        // default branch.
        try {
            deviceTypeMap[DeviceType.UNKNOWN.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$DeviceType = deviceTypeMap;
        // Three network statuses: OFFLINE 1, ONLINE 2, UNKNOWN 3.
        int[] networkStatusMap = new int[Reader.NetworkStatus.values().length];
        try {
            networkStatusMap[Reader.NetworkStatus.OFFLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            networkStatusMap[Reader.NetworkStatus.ONLINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            networkStatusMap[Reader.NetworkStatus.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$Reader$NetworkStatus = networkStatusMap;
        // Only two events are mapped, CARD_INSERTED to 1 and CARD_REMOVED to 2; any other
        // ReaderEvent constant reads 0.
        int[] readerEventMap = new int[ReaderEvent.values().length];
        try {
            readerEventMap[ReaderEvent.CARD_INSERTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            readerEventMap[ReaderEvent.CARD_REMOVED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$ReaderEvent = readerEventMap;
        // Ten display messages map to cases 1 to 10 in the order written, from CHECK_MOBILE_DEVICE
        // at 1 to CARD_REMOVED_TOO_EARLY at 10.
        int[] displayMessageMap = new int[ReaderDisplayMessage.values().length];
        try {
            displayMessageMap[ReaderDisplayMessage.CHECK_MOBILE_DEVICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.RETRY_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.INSERT_CARD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.INSERT_OR_SWIPE_CARD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.SWIPE_CARD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.REMOVE_CARD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.MULTIPLE_CONTACTLESS_CARDS_DETECTED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.TRY_ANOTHER_READ_METHOD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.TRY_ANOTHER_CARD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            displayMessageMap[ReaderDisplayMessage.CARD_REMOVED_TOO_EARLY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$ReaderDisplayMessage = displayMessageMap;
        // NONE is mapped to case 1, not left at 0, so a switch can tell the NONE option apart from
        // an option this table does not list.
        int[] inputOptionMap = new int[ReaderInputOptions.ReaderInputOption.values().length];
        try {
            inputOptionMap[ReaderInputOptions.ReaderInputOption.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            inputOptionMap[ReaderInputOptions.ReaderInputOption.INSERT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            inputOptionMap[ReaderInputOptions.ReaderInputOption.SWIPE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            inputOptionMap[ReaderInputOptions.ReaderInputOption.TAP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            inputOptionMap[ReaderInputOptions.ReaderInputOption.MANUAL_ENTRY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$ReaderInputOptions$ReaderInputOption = inputOptionMap;
        // Battery levels map UNKNOWN 1, CRITICAL 2, LOW 3, NOMINAL 4; UNKNOWN has its own case
        // here rather than the 0 slot.
        int[] batteryStatusMap = new int[BatteryStatus.values().length];
        try {
            batteryStatusMap[BatteryStatus.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            batteryStatusMap[BatteryStatus.CRITICAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            batteryStatusMap[BatteryStatus.LOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            batteryStatusMap[BatteryStatus.NOMINAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$BatteryStatus = batteryStatusMap;
        // Four update components, INCREMENTAL through KEYS, map to cases 1 to 4; a component
        // missing from the loaded enum is skipped by its catch.
        int[] updateComponentMap = new int[ReaderSoftwareUpdate.UpdateComponent.values().length];
        try {
            updateComponentMap[ReaderSoftwareUpdate.UpdateComponent.INCREMENTAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            updateComponentMap[ReaderSoftwareUpdate.UpdateComponent.FIRMWARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            updateComponentMap[ReaderSoftwareUpdate.UpdateComponent.CONFIG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            updateComponentMap[ReaderSoftwareUpdate.UpdateComponent.KEYS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$ReaderSoftwareUpdate$UpdateComponent = updateComponentMap;
        // Four duration ranges map to cases 1 to 4 in ascending order, LESS_THAN_ONE_MINUTE first
        // and FIVE_TO_FIFTEEN_MINUTES last.
        int[] durationEstimateMap = new int[ReaderSoftwareUpdate.UpdateDurationEstimate.values().length];
        try {
            durationEstimateMap[ReaderSoftwareUpdate.UpdateDurationEstimate.LESS_THAN_ONE_MINUTE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            durationEstimateMap[ReaderSoftwareUpdate.UpdateDurationEstimate.ONE_TO_TWO_MINUTES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            durationEstimateMap[ReaderSoftwareUpdate.UpdateDurationEstimate.TWO_TO_FIVE_MINUTES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            durationEstimateMap[ReaderSoftwareUpdate.UpdateDurationEstimate.FIVE_TO_FIFTEEN_MINUTES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$ReaderSoftwareUpdate$UpdateDurationEstimate = durationEstimateMap;
        // Table over the app-side device enum; its 22 entries have no UNKNOWN line, so any
        // DeviceTypeApi constant not written below reads 0.
        int[] deviceTypeApiMap = new int[DeviceTypeApi.values().length];
        try {
            deviceTypeApiMap[DeviceTypeApi.CHIPPER1_X.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.CHIPPER2_X.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.STRIPE_M2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.TAP_TO_PAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.VERIFONE_P400.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.WISE_CUBE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.WISE_PAD3.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // WISE_POS_E takes 8 and WISE_PAD3S below takes 9, the reverse of the pairing in
            // deviceTypeMap.
            deviceTypeApiMap[DeviceTypeApi.WISE_POS_E.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.WISE_PAD3S.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.WISE_POS_E_DEVKIT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.ETNA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.STRIPE_S700.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.STRIPE_S700_DEVKIT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.STRIPE_S710.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.STRIPE_S710_DEVKIT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.VERIFONE_V660P.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.VERIFONE_M425.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.VERIFONE_M450.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.VERIFONE_P630.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.VERIFONE_UX700.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.VERIFONE_V660P_DEVKIT.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeApiMap[DeviceTypeApi.VERIFONE_UX700_DEVKIT.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$mek$stripeterminal$api$DeviceTypeApi = deviceTypeApiMap;
        // Four connection states: NOT_CONNECTED 1, CONNECTING 2, CONNECTED 3, DISCOVERING 4.
        int[] connectionStatusMap = new int[ConnectionStatus.values().length];
        try {
            connectionStatusMap[ConnectionStatus.NOT_CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStatusMap[ConnectionStatus.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStatusMap[ConnectionStatus.CONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStatusMap[ConnectionStatus.DISCOVERING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Last table stored; only NoSuchFieldError is caught in this block, so any other error
        // thrown here aborts initialization of the whole class.
        $SwitchMap$com$stripe$stripeterminal$external$models$ConnectionStatus = connectionStatusMap;
    }
}
