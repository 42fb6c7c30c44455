package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.internal.common.terminalsession.Operation

/** Makes the regular operation that activates [reader] when it cannot be done in the background. */
internal fun interface ActivateReaderOperationFactory {
    /**
     * Builds the operation without running it.
     */
    fun createActivateReaderOp(reader: Reader, config: ConnectionConfiguration): Operation
}
