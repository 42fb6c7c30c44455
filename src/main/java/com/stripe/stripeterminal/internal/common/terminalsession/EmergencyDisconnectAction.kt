package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DisconnectReason

/**
 * Reports a failed connection or a disconnection with [disconnectReason], depending on the
 * current connection status.
 */
internal class EmergencyDisconnectAction(private val session: ReaderSession,
                                         private val disconnectReason: DisconnectReason) : () -> Unit {
    /**
     * Depending on the current status, the same reason is reported either as a failed connection
     * or as a disconnection. In any other status, such as already disconnected, nothing is
     * reported, so extra calls are harmless.
     */
    override fun invoke() {
        when (session.statusManager.getConnectionStatus()) {
            ConnectionStatus.CONNECTING -> session.statusManager.reportReaderConnectFailed(disconnectReason)
            ConnectionStatus.CONNECTED -> session.statusManager.reportReaderDisconnected(disconnectReason)
            else -> {
                // nothing to report
            }
        }
    }
}
