package com.stripe.batchdispatcher.orchestrator

import com.stripe.batchdispatcher.DEFAULT_DISPATCH_INTERVAL_MILLIS
import com.stripe.batchdispatcher.Dispatcher
import com.stripe.batchdispatcher.collectors.CollectorConfiguration
import com.stripe.batchdispatcher.schedulers.SchedulerConfiguration
import com.stripe.logwriter.LogWriter

/**
 * This interface provides the facility to create dynamic loggers that adjust to the dispatchers results
 *
 */
interface LoggerOrchestrator {
    /**
     * This function is called to communicate the result of dispatching a request to the server
     *
     * @param dispatchResult result of dispatching a request to the rpcClient
     */
    fun onDispatchResult(dispatchResult: Dispatcher.Result) = Unit

    /**
     * Defaults do nothing, so fixed orchestrators only need to supply configurations.
     */
    fun disableLogger() = Unit

    fun enableLogger(
        maximumBatchSizeBytes: Long = DEFAULT_MAX_BATCH_BYTES,
        maximumBatchEntrySizeBytes: Long = DEFAULT_MAX_ENTRY_BYTES,
        maximumFileBytes: Long = DEFAULT_MAX_FILE_BYTES,
        pruneFileBytes: Long = DEFAULT_PRUNE_FILE_BYTES,
        schedulerIntervalMillis: Long = DEFAULT_DISPATCH_INTERVAL_MILLIS,
        minAdjustmentRate: Float = DynamicLoggerOrchestrator.MINIMUM_ADJUSTMENT_FACTOR,
    ) = Unit

    /**
     * Returns a collector configuration
     *
     * @return collector configuration
     */
    fun toCollectorConfiguration(): CollectorConfiguration

    /**
     * Returns a scheduler configuration
     *
     * @return scheduler configuration
     */
    fun toSchedulerConfiguration(): SchedulerConfiguration

    companion object {
        /**
         * Batch limit is 3 MiB, three times the 1 MiB entry limit.
         */
        const val DEFAULT_MAX_BATCH_BYTES = 3L * 1024 * 1024
        const val DEFAULT_MAX_ENTRY_BYTES = 1L * 1024 * 1024
        /**
         * Prune size sits 2 MiB below the file cap, giving headroom once pruning starts.
         */
        const val DEFAULT_MAX_FILE_BYTES = 32L * 1024 * 1024
        const val DEFAULT_PRUNE_FILE_BYTES = 30L * 1024 * 1024

        /**
         * Always returns a new dynamic instance, which starts disabled until enableLogger is
         * called.
         */
        fun getDynamicLoggerOrchestrator(logWriter: LogWriter): LoggerOrchestrator {
            return DynamicLoggerOrchestrator(logWriter)
        }
    }
}
