package com.stripe.monitorlogsystem

import android.content.Context
import com.stripe.crpcclient.api.KmpClientLoggerApi
import com.stripe.jvmcore.clientlogger.ClientLoggerUploadHandler
import com.stripe.logwriter.LogWriter
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import com.stripe.sqldelight.DefaultDriverFactory
import com.stripe.sqldelight.DefaultRunDbOperation
import com.stripe.time.SystemClock

/**
 * The logging system's own monitor. Its [repository] stores proxy spans and observability data,
 * among them the reports of the batch pipeline about its work, and [pruneAndUploadLogs] keeps that
 * store within its limits and sends it through [api].
 */
class MonitorLogSystem(
    context: Context,
    logWriter: LogWriter,
    api: KmpClientLoggerApi,
    isDebugBuild: Boolean = false,
) {
    /**
     * Built before the dispatcher, which reads it; property initializers run in order.
     */
    val repository: MonitorLogRepository = DefaultMonitorLogRepository(
        DefaultDriverFactory(context),
        logWriter,
        DefaultRunDbOperation(context, isDebugBuild),
    )

    /**
     * Pairs each record type's protobuf ADAPTER with the api call that uploads that type.
     */
    private val dispatcher: MonitorLogDispatcher = DefaultMonitorLogDispatcher(
        logWriter,
        ClientLoggerUploadHandler(ProxySpanPb.ADAPTER, api::logProxySpans),
        ClientLoggerUploadHandler(ObservabilityData.ADAPTER, api::logObservabilityData),
        repository,
    )

    /**
     * Stores what a part of the pipeline saw: an [outcome] for records of [protobufType] in
     * [loggingFramework], with the size of the upload when there was one.
     */
    fun report(
        protobufType: ProtobufType,
        loggingFramework: LoggingFramework,
        outcome: String,
        uploadSize: BatchedLogUploadSize? = null,
    ) {
        // One clock reading is both the message's client timestamp and the stored timestamp, so
        // the two always agree.
        val now = SystemClock.currentTimeMillis()
        // Enum names are written as strings, so renaming a constant changes the reported values.
        // Without an upload size, upload_size is left empty.
        val event = ObservabilityData.LogSystemEvent(
            protobuf_type = protobufType.name,
            logging_framework = loggingFramework.name,
            outcome = outcome,
            upload_size = uploadSize?.name.orEmpty(),
        )
        // The report goes into the same store that pruneAndUploadLogs later prunes and uploads.
        repository.insertObservabilityData(
            ObservabilityData(
                uuid = generateUniqueIdentifier(),
                metadata = ObservabilityData.Metadata(client_timestamp_ms = now),
                log_system_event = event,
            ),
            now,
        )
    }

    fun pruneAndUploadLogs() = dispatcher.pruneAndUploadLogs()
}
