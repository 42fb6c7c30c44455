package terminal

import io.ktor.util.pipeline.h

// How the plug-in asks to connect to a reader, decoded from the channel.

data class BluetoothConnectionConfiguration(val autoReconnectOnUnexpectedDisconnect: Boolean, val locationId: String) : h()

class HandoffConnectionConfiguration : h()

data class InternetConnectionConfiguration(val failIfInUse: Boolean, val allowCustomerCancel: Boolean) : h()

data class TapToPayConnectionConfiguration(
    val autoReconnectOnUnexpectedDisconnect: Boolean,
    val locationId: String,
    val merchantDisplayName: String?,
    val onBehalfOf: String?,
    val tosAcceptancePermitted: Boolean,
    val returnReadResultImmediately: Boolean,
) : h()

data class UsbConnectionConfiguration(val autoReconnectOnUnexpectedDisconnect: Boolean, val locationId: String) : h()
