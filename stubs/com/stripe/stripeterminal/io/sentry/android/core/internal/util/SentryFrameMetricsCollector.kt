// Stands in for the relocated Sentry copy's frame-metrics collector: it keeps the logger it is set up
// with.
package com.stripe.stripeterminal.io.sentry.android.core.internal.util

import com.stripe.stripeterminal.io.sentry.ILogger

class SentryFrameMetricsCollector {
    @JvmField var logger: ILogger? = null

    companion object {
        @JvmStatic
        fun b(collector: SentryFrameMetricsCollector, logger: ILogger) {
            collector.logger = logger
        }
    }
}
