package com.stripe.batchdispatcher

import com.stripe.batchdispatcher.schedulers.SchedulerConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs a task in [scope] again and again, waiting the configured interval before each run. The
 * interval is read before each wait, so a changed configuration applies from the next run.
 */
class Scheduler(private val scope: CoroutineScope) {
    private var job: Job? = null

    @Synchronized
    fun start(configuration: () -> SchedulerConfiguration, task: suspend () -> Unit) {
        // Restarting cancels the running loop first, so at most one loop runs.
        job?.cancel()
        job = scope.launch {
            while (true) {
                // The first run waits a full interval. Cancellation can end the loop at this
                // delay.
                delay(configuration().schedulerIntervalMillis)
                task()
            }
        }
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
    }
}
