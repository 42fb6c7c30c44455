package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * A unit of work that the session's executor runs, one at a time. [started] turns true when it
 * runs, [completed] when it succeeds or fails.
 */
internal abstract class Operation : Runnable {
    abstract val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>
    abstract val repository: TerminalSessionRepository

    /**
     * Volatile so other threads see each flag once it is set.
     */
    @Volatile
    var started = false
        private set

    @Volatile
    var completed = false
        private set

    /**
     * Subclasses overriding run, onSuccess or onFailure must call super, or started and completed
     * never turn true.
     */
    override fun run() {
        started = true
    }

    open fun onSuccess() {
        completed = true
    }

    /**
     * A failure counts as completed too; neither flag is ever reset.
     */
    open fun onFailure(e: TerminalException) {
        completed = true
    }
}
