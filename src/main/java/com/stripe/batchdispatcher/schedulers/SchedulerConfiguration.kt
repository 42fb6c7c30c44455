package com.stripe.batchdispatcher.schedulers

/**
 * Time between two dispatches.
 */
interface SchedulerConfiguration {
    /**
     * Read before every wait, so a change applies from the next run.
     */
    val schedulerIntervalMillis: Long
}
