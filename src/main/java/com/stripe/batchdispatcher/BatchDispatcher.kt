package com.stripe.batchdispatcher

import com.stripe.batchdispatcher.orchestrator.DefaultLoggerOrchestrator
import com.stripe.batchdispatcher.orchestrator.LoggerOrchestrator
import com.stripe.logwriter.LogWriter

/**
 * Sends what [collector] holds through [dispatcher], one batch each [scheduler] interval. A batch
 * leaves the collector on [Dispatcher.Result.Success] and stays for the next run on a retry.
 */
class BatchDispatcher<T>(
    private val collector: Collector<T>,
    private val dispatcher: Dispatcher<T>,
    private val scheduler: Scheduler,
    private val logWriter: LogWriter,
) {
    /**
     * Starts the runs; [orchestrator] gives the limits and interval of each run and is told each
     * result.
     */
    fun start(orchestrator: LoggerOrchestrator = DefaultLoggerOrchestrator()) {
        scheduler.start(orchestrator::toSchedulerConfiguration) { dispatchBatch(orchestrator) }
    }

    fun stop() = scheduler.stop()

    private suspend fun dispatchBatch(orchestrator: LoggerOrchestrator) {
        // Peek, not take: the records stay stored until the server accepts them, so a failed send
        // loses nothing.
        val batch = collector.peek(orchestrator.toCollectorConfiguration())
        // An empty store sends nothing and tells the orchestrator nothing.
        if (batch.isEmpty()) return
        val result = dispatcher.dispatch(batch)
        orchestrator.onDispatchResult(result)
        when (result) {
            // Removes as many of the oldest records as were sent. This matches the batch only
            // while it is still the head of the store.
            Dispatcher.Result.Success -> collector.remove(batch.size)
            is Dispatcher.Result.Retry -> logWriter.d(TAG, "Keeping ${batch.size} records to retry: ${result.reason}")
        }
    }

    private companion object {
        val TAG = BatchDispatcher::class.simpleName.toString()
    }
}
