/*
 * Supplies fixed limits to both the collector and the scheduler, where each null constructor
 * override falls back to its default and nothing changes after construction. Both getters build a
 * new snapshot from the same values, so the collector and the scheduler always see identical
 * settings.
 */
package com.stripe.batchdispatcher.orchestrator

import com.stripe.batchdispatcher.DEFAULT_DISPATCH_INTERVAL_MILLIS
import com.stripe.batchdispatcher.collectors.CollectorConfiguration
import com.stripe.batchdispatcher.schedulers.SchedulerConfiguration

class DefaultLoggerOrchestrator(
    private val overrideMaxBatchBytes: Long? = null,
    private val overrideMaxEntryBytes: Long? = null,
    private val overrideMaxFileBytes: Long? = null,
    private val overridePruneFileBytes: Long? = null,
    private val schedulerIntervalMillis: Long? = null
) : LoggerOrchestrator {
    override fun toCollectorConfiguration(): CollectorConfiguration {
        return toOrchestratorContextSnapshot()
    }
    override fun toSchedulerConfiguration(): SchedulerConfiguration {
        return toOrchestratorContextSnapshot()
    }
    /**
     * Overrides are not validated here, so a zero or negative override passes through as given,
     * whereas the dynamic orchestrator replaces non-positive values with defaults.
     */
    private fun toOrchestratorContextSnapshot(): OrchestratorContextSnapshot {
        return OrchestratorContextSnapshot(
            overrideMaxBatchBytes ?: LoggerOrchestrator.DEFAULT_MAX_BATCH_BYTES,
            overrideMaxEntryBytes ?: LoggerOrchestrator.DEFAULT_MAX_ENTRY_BYTES,
            overrideMaxFileBytes ?: LoggerOrchestrator.DEFAULT_MAX_FILE_BYTES,
            overridePruneFileBytes ?: LoggerOrchestrator.DEFAULT_PRUNE_FILE_BYTES,
            schedulerIntervalMillis ?: DEFAULT_DISPATCH_INTERVAL_MILLIS
        )
    }
}
