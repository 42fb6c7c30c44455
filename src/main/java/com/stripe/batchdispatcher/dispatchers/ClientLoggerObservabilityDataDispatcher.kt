package com.stripe.batchdispatcher.dispatchers

import com.stripe.batchdispatcher.Dispatcher
import com.stripe.crpcclient.api.KmpClientLoggerApi
import com.stripe.monitorlogsystem.BatchedLogUploadSize
import com.stripe.monitorlogsystem.LoggingFramework
import com.stripe.monitorlogsystem.MonitorLogSystem
import com.stripe.monitorlogsystem.ProtobufType
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Sends a batch of [ObservabilityData] through the client logger API on [dispatcher]; while there
 * is no network it answers a retry without calling. Each answer is reported to [monitorLogSystem]
 * under [loggingFramework] with the batch's size.
 */
class ClientLoggerObservabilityDataDispatcher(
    private val dispatcher: CoroutineDispatcher,
    private val api: Lazy<KmpClientLoggerApi>,
    private val isNetworkAvailable: () -> Boolean,
    private val monitorLogSystem: MonitorLogSystem,
    private val loggingFramework: LoggingFramework,
) : Dispatcher<ObservabilityData> {
    /**
     * Runs on dispatcher because the API call blocks its thread.
     */
    override suspend fun dispatch(records: List<ObservabilityData>): Dispatcher.Result = withContext(dispatcher) {
        // Checked before each call. Without a network nothing is sent, and the batch stays for a
        // retry.
        val result = if (isNetworkAvailable()) {
            api.value.logObservabilityData(records).toResult()
        } else {
            Dispatcher.Result.Retry(Dispatcher.Result.RetryReason.NO_NETWORK)
        }
        // Reported for both outcomes, with the retry reason's name or SUCCESS as the status. The
        // size is the sum of each record's Wire encoded size, not the request's.
        monitorLogSystem.report(
            ProtobufType.OBSERVABILITY_DATA,
            loggingFramework,
            (result as? Dispatcher.Result.Retry)?.reason?.name ?: "SUCCESS",
            BatchedLogUploadSize.fromBytes(records.sumOf { ObservabilityData.ADAPTER.encodedSize(it).toLong() }),
        )
        result
    }
}
