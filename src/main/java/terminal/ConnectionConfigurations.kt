/*
 * Declares one class per reader connection kind, each a subtype of an abstract base the caller
 * matches on. Bluetooth and USB carry the same two fields, while tap-to-pay adds merchant and
 * terms options. Internet has only flags, and handoff carries nothing.
 */
package terminal

/** How the plug-in asks to connect to a reader, decoded from the channel. */
abstract class ConnectionConfiguration

data class BluetoothConnectionConfiguration(val autoReconnectOnUnexpectedDisconnect: Boolean, val locationId: String) : ConnectionConfiguration()

/**
 * Not a data class, so two instances compare by identity.
 */
class HandoffConnectionConfiguration : ConnectionConfiguration()

data class InternetConnectionConfiguration(val failIfInUse: Boolean, val allowCustomerCancel: Boolean) : ConnectionConfiguration()

data class TapToPayConnectionConfiguration(
    val autoReconnectOnUnexpectedDisconnect: Boolean,
    val locationId: String,
    val merchantDisplayName: String?,
    val onBehalfOf: String?,
    val tosAcceptancePermitted: Boolean,
    val returnReadResultImmediately: Boolean,
) : ConnectionConfiguration()

data class UsbConnectionConfiguration(val autoReconnectOnUnexpectedDisconnect: Boolean, val locationId: String) : ConnectionConfiguration()
