/*
 * Each timer keeps only the enum's name, so same-named constants of different enum types log
 * alike. The monotonic start mark is fixed when the timer is built, and end has no guard, so every
 * call to end writes one more line, each measured from that same start.
 */
package com.stripe.loggingmodels

import com.stripe.logwriter.LogWriter
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.ComponentHealthResultCodes
import kotlin.time.Duration
import kotlin.time.TimeSource

/**
 * Times component health events and writes each ended timer through logWriter, as a warning when
 * it ran past its expected duration.
 */
class ComponentHealthLogger(private val logWriter: LogWriter) {
    fun <T : Enum<T>> startTimer(event: T, expectedDuration: Duration): ComponentHealthMetricTimer =
        ComponentHealthMetricTimer(logWriter, event.name, expectedDuration)
}

class ComponentHealthMetricTimer internal constructor(
    private val logWriter: LogWriter,
    private val event: String,
    private val expectedDuration: Duration,
) {
    /**
     * Marked at construction, so elapsed time counts from startTimer and is not moved by
     * wall-clock changes.
     */
    private val start = TimeSource.Monotonic.markNow()

    fun end(resultCode: ComponentHealthResultCodes, tags: Map<String, String>) {
        val elapsed = start.elapsedNow()
        val message = "$event $resultCode $tags in $elapsed"
        // Strictly greater: a timer ending at exactly expectedDuration logs at info level.
        if (elapsed > expectedDuration) logWriter.w(TAG, message) else logWriter.i(TAG, message)
    }

    private companion object {
        const val TAG = "ComponentHealth"
    }
}
