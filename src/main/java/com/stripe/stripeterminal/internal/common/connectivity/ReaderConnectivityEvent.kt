/*
 * Models each connection event as a subclass that carries the configuration in use. Failures and
 * disconnects add a public DisconnectReason. A failed first connection also records the stage it
 * reached, and a disconnect may add a finer internal reason.
 */
package com.stripe.stripeterminal.internal.common.connectivity

import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.enum_.ReaderConnectingStage

/** A change in the connection to a reader made with [connectionConfiguration]. */
internal sealed class ReaderConnectivityEvent(val connectionConfiguration: ConnectionConfiguration) {
    class Connecting(configuration: ConnectionConfiguration) : ReaderConnectivityEvent(configuration)

    class Reconnecting(configuration: ConnectionConfiguration) : ReaderConnectivityEvent(configuration)

    /**
     * Only a failed initial connection records a ReaderConnectingStage; a failed reconnect carries
     * just its reason.
     */
    class ConnectFailed(
        configuration: ConnectionConfiguration,
        val disconnectReason: DisconnectReason,
        val readerConnectingStage: ReaderConnectingStage,
    ) : ReaderConnectivityEvent(configuration)

    class Connected(configuration: ConnectionConfiguration) : ReaderConnectivityEvent(configuration)

    /**
     * Disconnected alone pairs the public reason with an internal one, which may be null.
     */
    class Disconnected(
        configuration: ConnectionConfiguration,
        val disconnectReason: DisconnectReason,
        val internalDisconnectReason: InternalDisconnectReason?,
    ) : ReaderConnectivityEvent(configuration)

    class ReconnectFailed(configuration: ConnectionConfiguration, val disconnectReason: DisconnectReason) :
        ReaderConnectivityEvent(configuration)

    class Reconnected(configuration: ConnectionConfiguration, val disconnectReason: DisconnectReason) :
        ReaderConnectivityEvent(configuration)
}
