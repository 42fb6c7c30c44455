package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.TerminalStatusManager

/**
 * A Terminal's session with its reader: hands operations to [executor], disconnects the reader in
 * an emergency, and drops it when an operation fails because the link to it is gone.
 */
internal class TerminalSession(
    override val statusManager: TerminalStatusManager,
    private val executor: TerminalOperationExecutor,
) : ReaderSession, TerminalOperationExceptionHandler {

    override fun emergencyDisconnectReader(reason: DisconnectReason) {
        EmergencyDisconnectAction(this, reason).invoke()
    }

    override fun handleException(e: TerminalException) {
        // Only codes in LINK_LOST disconnect; any other error leaves the reader connected.
        LINK_LOST[e.errorCode]?.let(::emergencyDisconnectReader)
    }

    companion object {
        /**
         * A lost Bluetooth link maps to UNKNOWN, as DisconnectReason has no Bluetooth-lost value.
         */
        private val LINK_LOST = mapOf(
            TerminalErrorCode.BLUETOOTH_DISCONNECTED to DisconnectReason.UNKNOWN,
            TerminalErrorCode.USB_DISCONNECTED to DisconnectReason.USB_DISCONNECTED,
            TerminalErrorCode.READER_BATTERY_CRITICALLY_LOW to DisconnectReason.CRITICALLY_LOW_BATTERY,
        )

        /** Hands [operation] to the executor of [session]. */
        fun enqueueOperation(session: TerminalSession, operation: Operation) = session.executor.enqueueOperation(operation)
    }
}
