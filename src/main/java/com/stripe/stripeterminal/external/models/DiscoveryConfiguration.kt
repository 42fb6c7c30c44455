/*
 * Gives one configuration per discovery kind. Bluetooth, internet and USB carry a timeout, and
 * internet also a simulated flag. Tap to pay, handoff and embedded carry nothing, and embedded is
 * a single shared object.
 */
package com.stripe.stripeterminal.external.models

/**
 * How readers are discovered; [timeout] is in seconds.
 */
sealed class DiscoveryConfiguration {
    class BluetoothDiscoveryConfiguration(val timeout: Int) : DiscoveryConfiguration()

    class InternetDiscoveryConfiguration(val timeout: Int, val isSimulated: Boolean) : DiscoveryConfiguration()

    class UsbDiscoveryConfiguration(val timeout: Int) : DiscoveryConfiguration()

    class TapToPayDiscoveryConfiguration : DiscoveryConfiguration()

    class HandoffDiscoveryConfiguration : DiscoveryConfiguration()

    object EmbeddedDiscoveryConfiguration : DiscoveryConfiguration()
}
