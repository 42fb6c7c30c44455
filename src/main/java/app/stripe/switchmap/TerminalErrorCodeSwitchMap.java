/*
 * Builds a table that gives each TerminalErrorCode constant a fixed case number from 1 to 102,
 * filled once in the static initializer the first time the class is used. The table is indexed by
 * the constant's ordinal, so a lookup is one array read, and the value returned depends on the
 * order of the entries below rather than on the enum's declaration order. Constants not listed, or
 * absent from the enum loaded at runtime, read as 0, which no entry assigns.
 */
package app.stripe.switchmap;

import com.stripe.stripeterminal.external.models.TerminalErrorCode;

/**
 * Abstract with no members but the static table, so it is never instantiated and serves only
 * through its field.
 */
public abstract class TerminalErrorCodeSwitchMap {
    /**
     * Class initialization guarantees any thread reading this sees every slot already written;
     * being a public array, its elements can still be written by any caller, and such a write
     * changes what every later lookup returns.
     */
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$TerminalErrorCode;

    static {
        // Length comes from the enum actually loaded, so an ordinal from that enum never indexes
        // past the end; if it has more constants than the 102 listed, the extra slots stay 0.
        int[] array = new int[TerminalErrorCode.values().length];
        // Every assignment has its own try so one missing constant does not stop the rest:
        // referencing a constant the runtime enum lacks throws NoSuchFieldError, the empty catch
        // drops it, and only that slot keeps 0.
        try {
            // Numbers follow listing order, not ordinal order: CANCEL_FAILED gets 1 whatever its
            // ordinal is, so with ordinal 7 the table holds 1 at index 7.
            array[TerminalErrorCode.CANCEL_FAILED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.NOT_CONNECTED_TO_READER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // Trace: if ALREADY_CONNECTED_TO_READER had ordinal 2 at runtime, reading index 2
            // returns 3; if the constant were missing, this line throws NoSuchFieldError, the
            // catch runs, and no slot receives 3.
            array[TerminalErrorCode.ALREADY_CONNECTED_TO_READER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.BLUETOOTH_PERMISSION_DENIED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CONFIRM_INVALID_PAYMENT_INTENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CONFIRM_INVALID_SETUP_INTENT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.INVALID_CLIENT_SECRET.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.UNSUPPORTED_OPERATION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // UNEXPECTED_OPERATION (9) and UNSUPPORTED_OPERATION (8) differ by one word and one
            // number; swapping the two assignments would silently exchange their results.
            array[TerminalErrorCode.UNEXPECTED_OPERATION.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.UNSUPPORTED_SDK.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.USB_PERMISSION_DENIED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.MISSING_PREREQUISITE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            // MISSING_REQUIRED_PARAMETER is 13 and INVALID_REQUIRED_PARAMETER is 14, while
            // INVALID_TIP_PARAMETER (15), COLLECT_INPUTS_INVALID_PARAMETER (83) and
            // INVALID_SURCHARGE_PARAMETER (88) each have their own slot, so parameter errors
            // cannot be matched by one number.
            array[TerminalErrorCode.MISSING_REQUIRED_PARAMETER.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.INVALID_REQUIRED_PARAMETER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.INVALID_TIP_PARAMETER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // TAP_TO_PAY constants are not one block: 16 to 20 here, then 47, 90 and 102 further
            // down, so a range check on these numbers would not catch all of them.
            array[TerminalErrorCode.TAP_TO_PAY_LIBRARY_NOT_INCLUDED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.TAP_TO_PAY_UNSUPPORTED_DEVICE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.TAP_TO_PAY_UNSUPPORTED_ANDROID_VERSION.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.TAP_TO_PAY_DEVICE_TAMPERED.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.TAP_TO_PAY_DEBUG_NOT_SUPPORTED.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            // OFFLINE_MODE_UNSUPPORTED_ANDROID_VERSION sits at 21, apart from the names mentioning
            // offline, which mostly fall between 59 and 74, plus 78.
            array[TerminalErrorCode.OFFLINE_MODE_UNSUPPORTED_ANDROID_VERSION.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            // CANCELED (22) and CANCEL_FAILED (1) are distinct constants with distinct numbers;
            // CANCELED_DUE_TO_INTEGRATION_ERROR gets yet another, 93.
            array[TerminalErrorCode.CANCELED.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.LOCATION_SERVICES_DISABLED.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.BLUETOOTH_LOW_ENERGY_UNSUPPORTED.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            // The READER_SOFTWARE_UPDATE_FAILED entries are split: 26 and 27 here, 44 to 46 later.
            array[TerminalErrorCode.READER_SOFTWARE_UPDATE_FAILED_BATTERY_LOW.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_SOFTWARE_UPDATE_FAILED_INTERRUPTED.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CARD_INSERT_NOT_READ.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CARD_SWIPE_NOT_READ.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CARD_READ_TIMED_OUT.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CARD_REMOVED.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CUSTOMER_CONSENT_REQUIRED.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CARD_LEFT_IN_READER.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.USB_DISCOVERY_TIMED_OUT.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.FEATURE_NOT_ENABLED_ON_ACCOUNT.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_BUSY.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_COMMUNICATION_ERROR.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            // Bluetooth and USB connection entries sit together from 38 to 42, but
            // BLUETOOTH_PERMISSION_DENIED (4), BLUETOOTH_SCAN_TIMED_OUT (24) and
            // BLUETOOTH_LOW_ENERGY_UNSUPPORTED (25) are elsewhere.
            array[TerminalErrorCode.BLUETOOTH_ERROR.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.BLUETOOTH_DISCONNECTED.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.BLUETOOTH_RECONNECT_STARTED.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            // This USB_DISCONNECTED is a TerminalErrorCode and maps to 41; the DisconnectReason
            // constant of the same name has its own table and maps to 8, so the two numbers are
            // not interchangeable.
            array[TerminalErrorCode.USB_DISCONNECTED.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.USB_RECONNECT_STARTED.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_CONNECTED_TO_ANOTHER_DEVICE.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_SOFTWARE_UPDATE_FAILED.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_SOFTWARE_UPDATE_FAILED_READER_ERROR.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_SOFTWARE_UPDATE_FAILED_SERVER_ERROR.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.TAP_TO_PAY_NFC_DISABLED.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.UNSUPPORTED_READER_VERSION.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.UNEXPECTED_SDK_ERROR.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.DECLINED_BY_STRIPE_API.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.DECLINED_BY_READER.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.REQUEST_TIMED_OUT.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.STRIPE_API_CONNECTION_ERROR.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.STRIPE_API_ERROR.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.STRIPE_API_RESPONSE_DECODING_ERROR.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            // CONNECTION_TOKEN_PROVIDER_ERROR is 56 and its forwarding variant is 76; they are
            // separate constants with separate slots.
            array[TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.SESSION_EXPIRED.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            // ANDROID_API_LEVEL_ERROR (58) is distinct from TAP_TO_PAY_UNSUPPORTED_ANDROID_VERSION
            // (18) and OFFLINE_MODE_UNSUPPORTED_ANDROID_VERSION (21).
            array[TerminalErrorCode.ANDROID_API_LEVEL_ERROR.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.AMOUNT_EXCEEDS_MAX_OFFLINE_AMOUNT.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.OFFLINE_PAYMENTS_DATABASE_TOO_LARGE.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_CONNECTION_NOT_AVAILABLE_OFFLINE.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.LOCATION_CONNECTION_NOT_AVAILABLE_OFFLINE.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.NO_LAST_SEEN_ACCOUNT.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.INVALID_OFFLINE_CURRENCY.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CARD_SWIPE_NOT_AVAILABLE.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.INTERAC_NOT_SUPPORTED_OFFLINE.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.ONLINE_PIN_NOT_SUPPORTED_OFFLINE.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.MOBILE_WALLET_NOT_SUPPORTED_ON_SETUP_INTENTS.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.OFFLINE_AND_CARD_EXPIRED.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.OFFLINE_TRANSACTION_DECLINED.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.OFFLINE_COLLECT_AND_CONFIRM_MISMATCH.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            // The test-mode and live-mode mismatch pair is 72 and 73, while TEST_CARD_IN_LIVEMODE
            // is 80.
            array[TerminalErrorCode.OFFLINE_TESTMODE_PAYMENT_IN_LIVEMODE.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.OFFLINE_LIVEMODE_PAYMENT_IN_TESTMODE.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.OFFLINE_PAYMENT_INTENT_NOT_FOUND.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.MISSING_EMV_DATA.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR_WHILE_FORWARDING.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.ACCOUNT_ID_MISMATCH_WHILE_FORWARDING.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.FORCE_OFFLINE_WITH_FEATURE_DISABLED.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.NOT_CONNECTED_TO_INTERNET_AND_REQUIRE_ONLINE_SET.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.TEST_CARD_IN_LIVEMODE.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            // COLLECT_INPUTS entries are contiguous, 81 to 84.
            array[TerminalErrorCode.COLLECT_INPUTS_APPLICATION_ERROR.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.COLLECT_INPUTS_TIMED_OUT.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.COLLECT_INPUTS_INVALID_PARAMETER.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.COLLECT_INPUTS_UNSUPPORTED.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_BATTERY_CRITICALLY_LOW.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_SETTINGS_ERROR.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_MISSING_ENCRYPTION_KEYS.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.INVALID_SURCHARGE_PARAMETER.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_COMMUNICATION_SSL_ERROR.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.TAP_TO_PAY_INSECURE_ENVIRONMENT.ordinal()] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            // GENERIC_READER_ERROR sits at 91, far from READER_BUSY (36) and
            // READER_COMMUNICATION_ERROR (37); closeness of numbers says nothing about which
            // constants are related.
            array[TerminalErrorCode.GENERIC_READER_ERROR.ordinal()] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.ALLOW_REDISPLAY_INVALID.ordinal()] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.CANCELED_DUE_TO_INTEGRATION_ERROR.ordinal()] = 93;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.READER_TAMPERED.ordinal()] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            // PRINTER entries are contiguous, 95 to 101; inserting one in the middle and
            // renumbering would shift every number after it.
            array[TerminalErrorCode.PRINTER_BUSY.ordinal()] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.PRINTER_PAPERJAM.ordinal()] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.PRINTER_OUT_OF_PAPER.ordinal()] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.PRINTER_COVER_OPEN.ordinal()] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.PRINTER_ABSENT.ordinal()] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.PRINTER_UNAVAILABLE.ordinal()] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            array[TerminalErrorCode.PRINTER_ERROR.ordinal()] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            // Highest number assigned; a new entry appended here would take 103 and leave every
            // existing number unchanged, whereas inserting earlier and renumbering changes what
            // lookups return for each later constant.
            array[TerminalErrorCode.TAP_TO_PAY_UNSUPPORTED_PROCESSOR.ordinal()] = 102;
        } catch (NoSuchFieldError e) {}
        // Assigned only after all slots are written, so the field never holds a partly filled
        // table.
        $SwitchMap$com$stripe$stripeterminal$external$models$TerminalErrorCode = array;
    }
}
