package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.stripeterminal.external.models.TerminalException

/** Reacts to the failure of a public operation before its caller is told. */
internal fun interface TerminalOperationExceptionHandler {
    /**
     * TerminalSession acts only on error codes meaning the link is gone.
     */
    fun handleException(e: TerminalException)
}
