package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import kotlin.time.Duration

/**
 * Platform-specific metadata required for simulation of discovery operations.
 */
internal sealed interface SimulatorMetadata {

    /**
     * Indicates that no metadata is required as the configuration is not supported in simulation.
     * (e.g., Handoff, Embedded).
     */
    data object NotSupported : SimulatorMetadata

    /**
     * Contains the metadata needed to simulate a discovery operation for a supported configuration.
     *
     * @property discoveryTimeout The duration of time to wait before simulating a failure.
     * @property simulatedDeviceTypes A list of [DeviceType] that will be "discovered"
     * during the simulated operation. Must not be empty.
     * @property discoveryByScanning Indicates whether the simulation mimics a scan-based discovery
     * (e.g., Bluetooth/USB) which requires stopping the simulation during a "Connecting" state.
     * @property timeoutErrorDetails The specific [TerminalErrorCode] and message to use
     * in case the simulation times out.
     */
    data class Supported(
        val discoveryTimeout: Duration,
        val simulatedDeviceTypes: List<DeviceType>,
        val discoveryByScanning: Boolean,
        val timeoutErrorDetails: Pair<TerminalErrorCode, String>,
    ) : SimulatorMetadata {
        /**
         * Checked at construction, so every Supported instance always carries at least one device
         * type and the simulation never starts with nothing to discover. An empty list throws
         * IllegalArgumentException from require instead of yielding a discovery that finds no
         * readers.
         */
        init {
            require(simulatedDeviceTypes.isNotEmpty()) {
                "simulatedDeviceTypes must not be empty for a supported configuration."
            }
        }
    }
}
