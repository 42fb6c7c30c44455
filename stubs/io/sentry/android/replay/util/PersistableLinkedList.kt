// Stands in for Sentry session replay's persistable list (an AAR): it persists a recording to the cache.
package io.sentry.android.replay.util

import io.sentry.ReplayRecording
import io.sentry.android.replay.ReplayCache

class PersistableLinkedList {
    companion object {
        @JvmStatic
        fun a(list: PersistableLinkedList, recording: ReplayRecording?, cache: ReplayCache?) {
            cache?.recordings?.add(recording)
        }
    }
}
