// Stands in for Sentry's PersistingScopeObserver, which writes the scope to a disk cache (the real jar's
// class lacks the static called): it keeps each value under the name of its cache entry.
package io.sentry.cache

import io.sentry.IScope
import io.sentry.SpanContext

class PersistingScopeObserver {
    @JvmField val stored = HashMap<String, Any?>()

    companion object {
        @JvmStatic
        fun b(observer: PersistingScopeObserver, trace: SpanContext?, scope: IScope?) = observer.stored.put("trace", trace)
    }
}
