package com.stripe.monitorlogsystem

/**
 * The protobuf messages the logging system stores and uploads.
 */
enum class ProtobufType {
    /**
     * These names are written into reports, so renaming a constant changes the reported data.
     */
    LOG_EVENT,
    OBSERVABILITY_DATA,
    PROXY_EVENT,
    PROXY_SPAN,
}

/**
 * The storage a dispatcher reads its records from.
 */
enum class LoggingFramework {
    TAPE,
    SQLITE,
}
