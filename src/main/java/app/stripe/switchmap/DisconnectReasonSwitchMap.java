/*
 * Builds a table that turns each DisconnectReason constant into a fixed case number from 1 to 9,
 * filled once when the class initializes, so the number read for a constant does not depend on the
 * enum's declaration order.
 */
package app.stripe.switchmap;

import com.stripe.stripeterminal.external.models.DisconnectReason;

public abstract class DisconnectReasonSwitchMap {
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$DisconnectReason;

    static {
        // Sized from values() so every ordinal of the loaded enum is a valid index; constants not
        // listed below stay 0.
        int[] array = new int[DisconnectReason.values().length];
        try {
            // A constant absent from the enum on the runtime classpath throws NoSuchFieldError
            // here; the empty catch leaves only that slot at 0 and the rest still load.
            array[DisconnectReason.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            array[DisconnectReason.DISCONNECT_REQUESTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            array[DisconnectReason.REBOOT_REQUESTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            array[DisconnectReason.SECURITY_REBOOT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            array[DisconnectReason.CRITICALLY_LOW_BATTERY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            array[DisconnectReason.POWERED_OFF.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            array[DisconnectReason.BLUETOOTH_DISABLED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            array[DisconnectReason.USB_DISCONNECTED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            array[DisconnectReason.IDLE_POWER_DOWN.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$stripe$stripeterminal$external$models$DisconnectReason = array;
    }
}
