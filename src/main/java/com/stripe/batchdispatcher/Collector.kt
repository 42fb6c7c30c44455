package com.stripe.batchdispatcher

import com.stripe.batchdispatcher.collectors.CollectorConfiguration

/**
 * Holds records, oldest first, until a [BatchDispatcher] has sent them.
 */
interface Collector<T> {
    /** Stores [record] within the configuration's entry and file limits. */
    fun collect(record: T, configuration: CollectorConfiguration)

    /** The oldest records whose total size stays within the configuration's batch limit. */
    fun peek(configuration: CollectorConfiguration): List<T>

    /** Removes the [count] oldest records. */
    fun remove(count: Int)
}
