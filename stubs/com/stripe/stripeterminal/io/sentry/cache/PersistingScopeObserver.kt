// Stands in for the relocated Sentry copy's PersistingScopeObserver, which writes the scope to a disk
// cache: it keeps each value under the name of its cache entry.
package com.stripe.stripeterminal.io.sentry.cache

import com.stripe.stripeterminal.io.sentry.SentryLevel
import com.stripe.stripeterminal.io.sentry.SpanContext
import com.stripe.stripeterminal.io.sentry.protocol.Contexts
import com.stripe.stripeterminal.io.sentry.protocol.Request
import com.stripe.stripeterminal.io.sentry.protocol.User
import com.stripe.stripeterminal.io.sentry.runLogged

/**
 * Keeps each scope value in memory under its cache-entry name, so nothing outlasts the process,
 * unlike Sentry, which writes each to a cache-directory file.
 */
class PersistingScopeObserver {
    @JvmField val stored = HashMap<String, Any?>()

    companion object {
        @JvmStatic
        fun g(observer: PersistingScopeObserver, transaction: String) = observer.stored.put("transaction", transaction)

        @JvmStatic
        fun a(observer: PersistingScopeObserver, contexts: Contexts?) = observer.stored.put("contexts", contexts)

        @JvmStatic
        fun f(observer: PersistingScopeObserver, task: Runnable) = runLogged(task, "scope serialization")

        @JvmStatic
        fun e(observer: PersistingScopeObserver, user: User?) = observer.stored.put("user", user)

        @JvmStatic
        fun b(observer: PersistingScopeObserver, request: Request?) = observer.stored.put("request", request)

        @JvmStatic
        fun d(observer: PersistingScopeObserver, trace: SpanContext) = observer.stored.put("trace", trace)

        @JvmStatic
        fun i(observer: PersistingScopeObserver, level: SentryLevel?) = observer.stored.put("level", level)
    }
}
