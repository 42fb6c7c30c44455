// Stands in for Sentry Android's frame-metrics collector (an AAR): it keeps the logger it is set up with.
package io.sentry.android.core.internal.util

import io.sentry.ILogger

class SentryFrameMetricsCollector {
    @JvmField var logger: ILogger? = null

    companion object {
        @JvmStatic
        fun e(collector: SentryFrameMetricsCollector, logger: ILogger) {
            collector.logger = logger
        }
    }
}
