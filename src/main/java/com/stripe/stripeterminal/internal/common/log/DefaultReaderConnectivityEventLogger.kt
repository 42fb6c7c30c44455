/*
 * Converts internal reader connectivity events into the PosConnectivityEvent messages used for
 * observability logging. The entry point, toLoggingConnectivityEvent, picks a message shape for
 * each kind of event. It relies on three private mappers to translate the public disconnect
 * reason, the internal disconnect reason and the connecting stage into the schema's own enums.
 * Every message it builds also carries a connection mode, read from the event's connection
 * configuration through loggingConnectionMode. Progress events yield no message, so only outcomes
 * such as connect, failure, disconnect and reconnect are converted. The mappers are pure functions
 * and share no state.
 */
package com.stripe.stripeterminal.internal.common.log

import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent.ConnectFailed
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent.Connected
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent.Connecting
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent.Disconnected
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent.ReconnectFailed
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent.Reconnected
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent.Reconnecting
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.enum_.ReaderConnectingStage
import com.stripe.stripeterminal.internal.common.extensions.loggingConnectionMode

/**
 * Maps each public DisconnectReason onto the schema value of the same name. Because the when is
 * used as an expression with no else branch, a new DisconnectReason constant will not compile
 * until it is mapped here.
 */
private fun DisconnectReason.toLoggingDisconnectReason():
    PosConnectivityEvent.DisconnectReason =
    when (this) {
        DisconnectReason.UNKNOWN ->
            PosConnectivityEvent.DisconnectReason.UNKNOWN
        DisconnectReason.DISCONNECT_REQUESTED ->
            PosConnectivityEvent.DisconnectReason.DISCONNECT_REQUESTED
        DisconnectReason.REBOOT_REQUESTED ->
            PosConnectivityEvent.DisconnectReason.REBOOT_REQUESTED
        DisconnectReason.SECURITY_REBOOT ->
            PosConnectivityEvent.DisconnectReason.SECURITY_REBOOT
        DisconnectReason.CRITICALLY_LOW_BATTERY ->
            PosConnectivityEvent.DisconnectReason.CRITICALLY_LOW_BATTERY
        DisconnectReason.POWERED_OFF ->
            PosConnectivityEvent.DisconnectReason.POWERED_OFF
        DisconnectReason.BLUETOOTH_DISABLED ->
            PosConnectivityEvent.DisconnectReason.BLUETOOTH_DISABLED
        DisconnectReason.USB_DISCONNECTED ->
            PosConnectivityEvent.DisconnectReason.USB_DISCONNECTED
        DisconnectReason.IDLE_POWER_DOWN ->
            PosConnectivityEvent.DisconnectReason.IDLE_POWER_DOWN
    }

/**
 * Maps the internal reasons, which are finer-grained than the public ones, onto schema values. The
 * two gRPC reasons lose their prefix, so GRPC_HEARTBEAT_FAILURE becomes HEARTBEAT_FAILURE.
 * IDLE_POWER_DOWN lands on the same schema value as the public IDLE_POWER_DOWN, so the log cannot
 * tell which of the two sources produced it.
 */
private fun InternalDisconnectReason.toLoggingDisconnectReason():
    PosConnectivityEvent.DisconnectReason =
    when (this) {
        InternalDisconnectReason.GRPC_HEARTBEAT_FAILURE ->
            PosConnectivityEvent.DisconnectReason.HEARTBEAT_FAILURE
        InternalDisconnectReason.GRPC_COMMAND_FAILURE ->
            PosConnectivityEvent.DisconnectReason.COMMAND_FAILURE
        InternalDisconnectReason.BLUETOOTH_SIGNAL_LOST ->
            PosConnectivityEvent.DisconnectReason.BLUETOOTH_SIGNAL_LOST
        InternalDisconnectReason.UPDATE_COMPLETE_REBOOT ->
            PosConnectivityEvent.DisconnectReason.UPDATE_COMPLETE_REBOOT
        InternalDisconnectReason.POWER_DOWN_REQUESTED ->
            PosConnectivityEvent.DisconnectReason.POWER_DOWN_REQUESTED
        InternalDisconnectReason.IDLE_POWER_DOWN ->
            PosConnectivityEvent.DisconnectReason.IDLE_POWER_DOWN
        InternalDisconnectReason.RECOVERY_ATTEMPT ->
            PosConnectivityEvent.DisconnectReason.RECOVERY_ATTEMPT
        InternalDisconnectReason.REBOOT_REQUESTED_FROM_FIRMWARE ->
            PosConnectivityEvent.DisconnectReason.REBOOT_REQUESTED_FROM_FIRMWARE
        InternalDisconnectReason.WATCHDOG_TIMEOUT ->
            PosConnectivityEvent.DisconnectReason.WATCHDOG_TIMEOUT
    }

/**
 * Records how far an initial connection got before it failed, and is used in this file only for
 * ConnectFailed events. For example, a failure during HANDLING_MANDATORY_UPDATES is reported as
 * MPOS_MANDATORY_UPDATE.
 */
private fun ReaderConnectingStage.toLoggingConnectionStage():
    PosConnectivityEvent.InitialConnectionStage =
    when (this) {
        ReaderConnectingStage.CONNECTING_TO_READER ->
            PosConnectivityEvent.InitialConnectionStage.INITIAL_CONNECTION
        ReaderConnectingStage.ACTIVATING_READER ->
            PosConnectivityEvent.InitialConnectionStage.READER_ACTIVATION
        ReaderConnectingStage.HANDLING_MANDATORY_UPDATES ->
            PosConnectivityEvent.InitialConnectionStage.MPOS_MANDATORY_UPDATE
    }

/**
 * Returns null for Connecting and Reconnecting, so the result is nullable and only the other five
 * kinds produce a message. For Disconnected, the internal reason takes priority and the public one
 * is the fallback. A heartbeat loss that is reported publicly as UNKNOWN is therefore logged as
 * HEARTBEAT_FAILURE, while a null internal reason logs UNKNOWN. ReconnectFailed reuses the
 * Disconnect message with reconnectFailed set to true, so that flag is the only thing separating
 * it from an ordinary disconnect. Reconnected carries its event's public disconnectReason.
 */
internal fun ReaderConnectivityEvent.toLoggingConnectivityEvent():
    PosConnectivityEvent? =
    when (this) {
        is Connecting,
        is Reconnecting -> null
        is ConnectFailed ->
            PosConnectivityEvent(
                connectionMode = connectionConfiguration.loggingConnectionMode,
                eventType =
                    PosConnectivityEvent.ConnectivityEventType(
                        connectFailed =
                            PosConnectivityEvent.ConnectivityEventType.ConnectFailed(
                                disconnectReason = this.disconnectReason.toLoggingDisconnectReason(),
                                connectionStage = this.readerConnectingStage.toLoggingConnectionStage()
                            )
                    )
            )
        is Connected ->
            PosConnectivityEvent(
                connectionMode = connectionConfiguration.loggingConnectionMode,
                eventType =
                    PosConnectivityEvent.ConnectivityEventType(
                        connect = PosConnectivityEvent.ConnectivityEventType.Connect()
                    )
            )
        is Disconnected ->
            PosConnectivityEvent(
                connectionMode = connectionConfiguration.loggingConnectionMode,
                eventType =
                    PosConnectivityEvent.ConnectivityEventType(
                        disconnect =
                            PosConnectivityEvent.ConnectivityEventType.Disconnect(
                                disconnectReason =
                                    internalDisconnectReason?.toLoggingDisconnectReason()
                                        ?: this.disconnectReason.toLoggingDisconnectReason(),
                                reconnectFailed = false
                            )
                    )
            )
        is ReconnectFailed ->
            PosConnectivityEvent(
                connectionMode = connectionConfiguration.loggingConnectionMode,
                eventType =
                    PosConnectivityEvent.ConnectivityEventType(
                        disconnect =
                            PosConnectivityEvent.ConnectivityEventType.Disconnect(
                                disconnectReason = this.disconnectReason.toLoggingDisconnectReason(),
                                reconnectFailed = true
                            )
                    )
            )
        is Reconnected ->
            PosConnectivityEvent(
                connectionMode = connectionConfiguration.loggingConnectionMode,
                eventType =
                    PosConnectivityEvent.ConnectivityEventType(
                        reconnect =
                            PosConnectivityEvent.ConnectivityEventType.Reconnect(
                                disconnectReason = this.disconnectReason.toLoggingDisconnectReason()
                            )
                    )
            )
    }
