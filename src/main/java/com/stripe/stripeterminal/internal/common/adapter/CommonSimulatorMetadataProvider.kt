package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Provides simulation metadata for supported discovery methods such as Internet
 * and USB. For unsupported configurations, the [SimulatorMetadata.NotSupported] object is returned.
 */
internal open class CommonSimulatorMetadataProvider(
    val shopifyReadersEnabled: () -> Boolean
) : SimulatorMetadataProvider {
    /**
     * The list of mobile (External) hardware readers available for discovery simulation.
     * These reflect USB-compatible external readers. Embedded
     * reader types are not included here.
     */
    val simulatedMobileReaderTypes = buildList {
        // The three base readers are always present, so the list is never empty and the USB case
        // keeps two entries even after removing CHIPPER_1X.
        addAll(
            listOf(
                DeviceType.CHIPPER_2X,
                DeviceType.STRIPE_M2,
                DeviceType.WISEPAD_3
            )
        )
        // The flag is read once, when the provider is built; later changes to
        // shopifyReadersEnabled do not alter this list.
        if (shopifyReadersEnabled()) {
            add(DeviceType.WISECUBE)
            add(DeviceType.CHIPPER_1X)
        }
    }

    /**
     * Any configuration other than Internet or USB falls through to NotSupported, so subclasses
     * must match their own types before delegating here.
     */
    override fun create(configuration: DiscoveryConfiguration): SimulatorMetadata {
        return when (configuration) {
            is DiscoveryConfiguration.InternetDiscoveryConfiguration -> {
                // The configured timeout is read as whole seconds, e.g. a timeout of 10 becomes a
                // 10-second Duration. Only Wi-Fi capable readers are listed here.
                SimulatorMetadata.Supported(
                    discoveryTimeout = configuration.timeout.toDuration(DurationUnit.SECONDS),
                    simulatedDeviceTypes = listOf(
                        DeviceType.STRIPE_S700,
                        DeviceType.WISEPOS_E,
                        DeviceType.VERIFONE_P400
                    ), // Even though some readers such as the BBPOS WisePad 3 offer ethernet
                    // connectivity, only a few readers offer WiFi connectivity
                    // such as the S700, WisePos E and P400.
                    discoveryByScanning = false, // Simulations do not block the thread. Rather the simulated
                    // discovery operation is allowed to pass before simulating a delay.
                    timeoutErrorDetails = TerminalErrorCode.REQUEST_TIMED_OUT to
                        "Internet discovery timed out."
                )
            }
            is DiscoveryConfiguration.UsbDiscoveryConfiguration -> {
                // List minus removes the first matching element and returns a new list, so
                // simulatedMobileReaderTypes itself is unchanged. With the flag off, CHIPPER_1X is
                // absent and the list holds the three base readers.
                SimulatorMetadata.Supported(
                    discoveryTimeout = configuration.timeout.toDuration(DurationUnit.SECONDS),
                    simulatedDeviceTypes = simulatedMobileReaderTypes - DeviceType.CHIPPER_1X,
                    // Chipper 1X doesn't support USB
                    discoveryByScanning = true,
                    timeoutErrorDetails = TerminalErrorCode.USB_DISCOVERY_TIMED_OUT to
                        "USB discovery timed out."
                )
            }
            else -> SimulatorMetadata.NotSupported
        }
    }
}
