package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult

/** An operation the SDK runs for itself, with no caller to answer. */
internal abstract class InternalOperation(
    override val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    override val repository: TerminalSessionRepository,
) : Operation() {
    /**
     * Every internal operation must be cancellable; the repository's null operation does nothing.
     */
    abstract fun cancel()
}
