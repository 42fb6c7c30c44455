package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.TerminalStatusManager

/** The session's view of the connected reader. */
internal interface ReaderSession {
    val statusManager: TerminalStatusManager

    /** Drops the reader at once, reporting [reason]. */
    fun emergencyDisconnectReader(reason: DisconnectReason)
}

/** The connected reader, or a NOT_CONNECTED_TO_READER failure. */
internal fun TerminalStatusManager.requireConnectedReader(): Reader =
    getActiveReader()?.takeIf { getConnectionStatus() == ConnectionStatus.CONNECTED }
        ?: throw TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected.")
