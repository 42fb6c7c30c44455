/*
 * Scales batch size, entry size and dispatch interval by an adjustment rate that drops after
 * repeated failed dispatches. enableLogger stores validated limits and turns the dynamic mode on,
 * and disableLogger restores the default limits. onDispatchResult feeds a failure counter that
 * lowers the rate, and both configuration getters return a snapshot computed from the current
 * state at call time. File and prune limits are passed through unscaled.
 */
package com.stripe.batchdispatcher.orchestrator

import com.stripe.batchdispatcher.DEFAULT_DISPATCH_INTERVAL_MILLIS
import com.stripe.batchdispatcher.Dispatcher
import com.stripe.batchdispatcher.collectors.CollectorConfiguration
import com.stripe.batchdispatcher.schedulers.SchedulerConfiguration
import com.stripe.logwriter.LogWriter
import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic

class DynamicLoggerOrchestrator(private val logWriter: LogWriter) : LoggerOrchestrator {
    //If new properties are added make sure to reflect that in the lifecycle functions
    private var isDynamicLoggerEnabled: Boolean = false
    /**
     * Starts at 1.0 and is only ever lowered, by onDispatchResult. disableLogger leaves it as is,
     * so a lowered rate takes effect again when the logger is re-enabled.
     */
    private var adjustmentRate: Float = DEFAULT_ADJUSTMENT_RATE
    private var maxBatchBytes: Long = LoggerOrchestrator.DEFAULT_MAX_BATCH_BYTES
    private var maxEntryBytes: Long = LoggerOrchestrator.DEFAULT_MAX_ENTRY_BYTES
    private var maxFileBytes: Long = LoggerOrchestrator.DEFAULT_MAX_FILE_BYTES
    private var pruneFileBytes: Long = LoggerOrchestrator.DEFAULT_PRUNE_FILE_BYTES
    private var schedulerIntervalMillis: Long = DEFAULT_DISPATCH_INTERVAL_MILLIS
    /**
     * This is the floor for adjustmentRate. enableLogger accepts any positive value, so a floor
     * above 1.0 would lift the rate when it is clamped rather than stop its fall.
     */
    private var minimumAdjustmentFactor: Float = MINIMUM_ADJUSTMENT_FACTOR
    //Mutable state
    private val networkErrorCounter: AtomicInt = atomic(0)
    override fun disableLogger() {
        isDynamicLoggerEnabled = false
        maxBatchBytes = LoggerOrchestrator.DEFAULT_MAX_BATCH_BYTES
        maxEntryBytes = LoggerOrchestrator.DEFAULT_MAX_ENTRY_BYTES
        schedulerIntervalMillis = DEFAULT_DISPATCH_INTERVAL_MILLIS
        minimumAdjustmentFactor = MINIMUM_ADJUSTMENT_FACTOR
        maxFileBytes = LoggerOrchestrator.DEFAULT_MAX_FILE_BYTES
        pruneFileBytes = LoggerOrchestrator.DEFAULT_PRUNE_FILE_BYTES
    }

    override fun enableLogger(
        maximumBatchSizeBytes: Long,
        maximumBatchEntrySizeBytes: Long,
        maximumFileBytes: Long,
        pruneFileBytes: Long,
        schedulerIntervalMillis: Long,
        minAdjustmentRate: Float
    ) {
        isDynamicLoggerEnabled = true
        // Zero or negative arguments fall back to the defaults, so the stored limits stay
        // positive. adjustmentRate and the error counter are not reset here.
        maxBatchBytes =
            if (maximumBatchSizeBytes <= 0L) LoggerOrchestrator.DEFAULT_MAX_BATCH_BYTES else maximumBatchSizeBytes
        maxEntryBytes =
            if (maximumBatchEntrySizeBytes <= 0L) LoggerOrchestrator.DEFAULT_MAX_ENTRY_BYTES else maximumBatchEntrySizeBytes
        this.schedulerIntervalMillis =
            if (schedulerIntervalMillis <= 0) DEFAULT_DISPATCH_INTERVAL_MILLIS else schedulerIntervalMillis
        // The negated comparison makes NaN, zero and negative values all select the default floor.
        minimumAdjustmentFactor = if (!(minAdjustmentRate > 0f)) MINIMUM_ADJUSTMENT_FACTOR else minAdjustmentRate
        this.maxFileBytes = if (maximumFileBytes <= 0L) LoggerOrchestrator.DEFAULT_MAX_FILE_BYTES else maximumFileBytes
        this.pruneFileBytes = if (pruneFileBytes <= 0L) LoggerOrchestrator.DEFAULT_PRUNE_FILE_BYTES else pruneFileBytes
    }

    override fun onDispatchResult(dispatchResult: Dispatcher.Result) {
        // This only logs, and processing continues. While disabled, the effective rate reads 1.0,
        // so a drop here sets adjustmentRate to 0.85 whatever its earlier value was.
        if (!isDynamicLoggerEnabled) {
            logWriter.d(TAG, "Flag is not enabled")
        }

        when (dispatchResult) {
            is Dispatcher.Result.Retry -> {
                // A missing network is neither counted nor a reset of the counter.
                if (dispatchResult.reason == Dispatcher.Result.RetryReason.NO_NETWORK) {
                    return
                }
                // Every third counted retry lowers the rate once and restarts the counter.
                // Starting from 1.0, the rate goes to 0.85, then 0.7225, then about 0.614, then
                // about 0.522, and then clamps at the default floor of 0.5.
                if (networkErrorCounter.addAndGet(1) >= 3) {
                    val oldAdjustmentRate = effectiveAdjustmentRate

                    adjustmentRate =
                        (effectiveAdjustmentRate * DROP_FACTOR).coerceAtLeast(minimumAdjustmentFactor)
                    logWriter.d(TAG, "Decreasing by a factory of 0.85. old: $oldAdjustmentRate new: $effectiveAdjustmentRate")
                    networkErrorCounter.value = 0
                }
            }

            Dispatcher.Result.Success -> {
                networkErrorCounter.value = 0
            }
        }
    }

    override fun toCollectorConfiguration(): CollectorConfiguration {
        return toOrchestratorContextSnapshot()
    }

    override fun toSchedulerConfiguration(): SchedulerConfiguration {
        return toOrchestratorContextSnapshot()
    }

    private val effectiveAdjustmentRate: Float
        get() {
            return if (isDynamicLoggerEnabled) {
                adjustmentRate
            } else {
                DEFAULT_ADJUSTMENT_RATE
            }
        }

    private val effectiveMaxBatchBytes: Long
        get() {
            // The scaled value is truncated: the default 3 MiB (3145728 bytes) at a rate of 0.85
            // gives 2673868 bytes.
            return (maxBatchBytes * effectiveAdjustmentRate).toLong()
        }

    private val effectiveMaxEntryBytes: Long
        get() {
            return (maxEntryBytes * effectiveAdjustmentRate).toLong()
        }

    private val effectiveSchedulerIntervalMillis : Long
        get() {
            // The interval shrinks by the same rate as the byte limits.
            return (schedulerIntervalMillis * effectiveAdjustmentRate).toLong()
        }

    private fun toOrchestratorContextSnapshot(): OrchestratorContextSnapshot {
        return OrchestratorContextSnapshot(
            effectiveMaxBatchBytes,
            effectiveMaxEntryBytes,
            maxFileBytes,
            pruneFileBytes,
            effectiveSchedulerIntervalMillis
        )
    }

    companion object {
        const val DEFAULT_ADJUSTMENT_RATE = 1.0F
        const val DROP_FACTOR = 0.85F
        const val MINIMUM_ADJUSTMENT_FACTOR = 0.5F
        val TAG = DynamicLoggerOrchestrator::class.simpleName.toString()
    }

}
