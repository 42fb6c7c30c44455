/*
 * Gives one configuration subclass per connection kind. The Bluetooth, USB and tap to pay ones
 * carry a flag for reconnecting automatically after an unexpected disconnect, and the other three
 * carry nothing.
 */
package com.stripe.stripeterminal.external.models

/**
 * How the terminal connects to a discovered reader.
 */
sealed class ConnectionConfiguration {
    class InternetConnectionConfiguration : ConnectionConfiguration()

    class BluetoothConnectionConfiguration(val autoReconnectOnUnexpectedDisconnect: Boolean) : ConnectionConfiguration()

    class UsbConnectionConfiguration(val autoReconnectOnUnexpectedDisconnect: Boolean) : ConnectionConfiguration()

    class TapToPayConnectionConfiguration(val autoReconnectOnUnexpectedDisconnect: Boolean) : ConnectionConfiguration()

    class HandoffConnectionConfiguration : ConnectionConfiguration()

    class EmbeddedConnectionConfiguration : ConnectionConfiguration()
}
