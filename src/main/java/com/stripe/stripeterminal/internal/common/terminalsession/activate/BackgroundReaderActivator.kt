package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.Reader

/** Activates a newly connected reader without holding up the caller. */
internal interface BackgroundReaderActivator {
    /**
     * CannotBeAttempted sends the caller to ActivateReaderOperationFactory for a queued operation
     * instead.
     */
    fun activateInBackground(reader: Reader, config: ConnectionConfiguration): BackgroundActivationResult
}
