// Stands in for the relocated Sentry copy's PersistingOptionsObserver, which writes options to a disk
// cache: it keeps each value under the name of its cache entry.
package com.stripe.stripeterminal.io.sentry.cache

import com.stripe.stripeterminal.io.sentry.protocol.SdkVersion
import com.stripe.stripeterminal.io.sentry.runLogged

class PersistingOptionsObserver {
    @JvmField val stored = HashMap<String, Any?>()

    companion object {
        @JvmStatic
        fun e(observer: PersistingOptionsObserver, task: Runnable) = runLogged(task, "options serialization")

        @JvmStatic
        fun c(observer: PersistingOptionsObserver, tags: MutableMap<String?, String?>) = observer.stored.put("tags", tags)

        @JvmStatic
        fun f(observer: PersistingOptionsObserver, sdkVersion: SdkVersion?) = observer.stored.put("sdk-version", sdkVersion)
    }
}
