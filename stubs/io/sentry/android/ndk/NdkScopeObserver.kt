// Stands in for Sentry's NDK scope observer (an AAR), which hands the scope to native code: it keeps each
// value under its name.
package io.sentry.android.ndk

import io.sentry.SpanContext

class NdkScopeObserver {
    @JvmField val stored = HashMap<String?, Any?>()

    companion object {
        @JvmStatic
        fun f(observer: NdkScopeObserver, trace: SpanContext) = observer.stored.put("trace", trace)

        @JvmStatic
        fun h(observer: NdkScopeObserver, value: ByteArray?, key: String?) = observer.stored.put(key, value)
    }
}
