// Stands in for Sentry session replay's cache (an AAR): it keeps the recordings persisted to it.
package io.sentry.android.replay

import io.sentry.ReplayRecording

class ReplayCache {
    @JvmField val recordings = ArrayList<ReplayRecording?>()
}
