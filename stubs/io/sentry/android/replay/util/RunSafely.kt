// Stands in for Sentry session replay's minified "run a task safely" helper (an AAR): a failure is
// logged under the task's name, not thrown.
package io.sentry.android.replay.util

import android.util.Log
import io.sentry.SentryOptions

fun a(task: Runnable?, options: SentryOptions?, name: String?) = try {
    task?.run()
} catch (e: Throwable) {
    Log.e("Sentry", "Failed to execute task $name", e)
}
