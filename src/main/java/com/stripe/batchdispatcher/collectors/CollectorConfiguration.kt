package com.stripe.batchdispatcher.collectors

/**
 * Size limits of a collector: one batch, one entry, the whole store, and the size pruning brings
 * the store back to.
 */
interface CollectorConfiguration {
    val maxBatchBytes: Long
    val maxEntryBytes: Long
    val maxFileBytes: Long
    /**
     * Pruning removes the oldest records until the total is at most this.
     */
    val pruneFileBytes: Long
}
