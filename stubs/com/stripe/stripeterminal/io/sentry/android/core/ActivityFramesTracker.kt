// Stands in for the relocated Sentry copy's ActivityFramesTracker: it runs its tasks, logging a failure.
package com.stripe.stripeterminal.io.sentry.android.core

import com.stripe.stripeterminal.io.sentry.runLogged

class ActivityFramesTracker {
    companion object {
        @JvmStatic
        fun b(tracker: ActivityFramesTracker, task: Runnable?, tag: String?) = runLogged(task, tag)
    }
}
