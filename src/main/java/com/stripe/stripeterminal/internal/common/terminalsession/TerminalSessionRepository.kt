/*
 * Holds the operation currently in progress, which TerminalOperationExecutor sets before running
 * each one. A no-op InternalOperation fills the slot until then, so a reader of it never gets
 * null.
 */
package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult

/** Holds the operation in progress; [nullOperation] stands for none. */
internal class TerminalSessionRepository(logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>) {
    private val nullOperation: Operation = object : InternalOperation(logger, this) {
        override fun cancel() = Unit
    }

    /**
     * Volatile, so a read from any thread sees the operation the executor thread set last.
     */
    @Volatile
    private var operationInProgress = nullOperation

    fun nullOperation(): Operation = nullOperation

    fun getOperationInProgress(): Operation = operationInProgress

    fun setOperationInProgress(operation: Operation) {
        operationInProgress = operation
    }
}
