/*
 * Lists why a reader went away; TerminalStatusManager keeps the last one reported, failed
 * connections included.
 */
package com.stripe.stripeterminal.external.models

enum class DisconnectReason {
    UNKNOWN,
    DISCONNECT_REQUESTED,
    REBOOT_REQUESTED,
    SECURITY_REBOOT,
    CRITICALLY_LOW_BATTERY,
    POWERED_OFF,
    BLUETOOTH_DISABLED,
    USB_DISCONNECTED,
    IDLE_POWER_DOWN,
}
