// Stands in for the root types of the Sentry SDK copy relocated under com.stripe.stripeterminal, and
// for its way of running a task: a failure is logged, not thrown.
package com.stripe.stripeterminal.io.sentry

import android.util.Log

interface ILogger

class SentryLevel

class SpanContext

internal fun runLogged(task: Runnable?, name: String?) = try {
    task?.run()
} catch (e: Throwable) {
    Log.e("Sentry", "Failed to run $name", e)
}
