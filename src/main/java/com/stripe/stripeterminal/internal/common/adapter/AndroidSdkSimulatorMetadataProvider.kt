/*
 * Maps a discovery configuration to simulation metadata on Android. Bluetooth is simulated by
 * scanning over the inherited mobile reader list; Tap to Pay, embedded and handoff are
 * unsupported; all else, including Internet and USB, falls to the parent mapping.
 */
package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Android-specific provider for simulation metadata.
 * Overrides behavior for Bluetooth discovery and marks unsupported
 * configurations such as Tap to Pay and embedded readers.
 */
internal class AndroidSdkSimulatorMetadataProvider(
    shopifyReadersEnabled: () -> Boolean
) : CommonSimulatorMetadataProvider(shopifyReadersEnabled) {
    override fun create(configuration: DiscoveryConfiguration): SimulatorMetadata {
        return when (configuration) {
            is DiscoveryConfiguration.BluetoothDiscoveryConfiguration -> {
                // The timeout is read as seconds, so 15 becomes a 15-second Duration. The reader
                // list is built once, at construction, and holds five types if the Shopify flag
                // was true then, otherwise three.
                SimulatorMetadata.Supported(
                    discoveryTimeout = configuration.timeout.toDuration(DurationUnit.SECONDS),
                    simulatedDeviceTypes = simulatedMobileReaderTypes,
                    discoveryByScanning = true,
                    timeoutErrorDetails = TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT to
                        "Bluetooth discovery timed out."
                )
            }
            is DiscoveryConfiguration.TapToPayDiscoveryConfiguration,
            DiscoveryConfiguration.EmbeddedDiscoveryConfiguration,
            is DiscoveryConfiguration.HandoffDiscoveryConfiguration -> SimulatorMetadata.NotSupported
            else -> super.create(configuration)
        }
    }
}
