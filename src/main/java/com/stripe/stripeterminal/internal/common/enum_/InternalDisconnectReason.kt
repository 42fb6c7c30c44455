package com.stripe.stripeterminal.internal.common.enum_

/** Finer reasons for a disconnect than the public ones. */
enum class InternalDisconnectReason {
    GRPC_HEARTBEAT_FAILURE,
    GRPC_COMMAND_FAILURE,
    BLUETOOTH_SIGNAL_LOST,
    UPDATE_COMPLETE_REBOOT,
    POWER_DOWN_REQUESTED,
    /**
     * IDLE_POWER_DOWN also exists in the public DisconnectReason.
     */
    IDLE_POWER_DOWN,
    RECOVERY_ATTEMPT,
    REBOOT_REQUESTED_FROM_FIRMWARE,
    WATCHDOG_TIMEOUT,
}
