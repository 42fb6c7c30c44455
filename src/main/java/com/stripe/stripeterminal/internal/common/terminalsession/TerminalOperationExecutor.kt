package com.stripe.stripeterminal.internal.common.terminalsession

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs queued operations one at a time, each marked as the operation in progress while it starts. */
internal class TerminalOperationExecutor(
    private val repository: TerminalSessionRepository,
    private val executor: Executor = Executors.newSingleThreadExecutor(),
) {
    /**
     * A supplied executor must run tasks one at a time for this rule to hold.
     */
    fun enqueueOperation(operation: Operation) {
        executor.execute {
            // Marked before run, so it is in progress when it starts; nothing here resets it to
            // the null operation.
            repository.setOperationInProgress(operation)
            operation.run()
        }
    }
}
