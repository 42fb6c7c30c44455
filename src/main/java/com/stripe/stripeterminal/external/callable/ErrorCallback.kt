package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.TerminalException

/** Told when an operation fails. */
interface ErrorCallback {
    /**
     * Callback and SetupIntentCallback both extend this, sharing one failure signature.
     */
    fun onFailure(e: TerminalException)
}
