/*
 * Exercises the observability-data pipeline built by ObservabilityDataModule against a local
 * MockWebServer. The collector queues encoded records in a file under filesDir, the dispatchers
 * post batches through KmpClientLoggerApi, a batch dispatcher schedules those posts, and
 * MonitorLogSystem stores each dispatch outcome and uploads its own records. All coroutine work
 * runs on one single-thread executor, so submitted work runs in order and a test can wait for a
 * run to end.
 */
package com.stripe.jvmcore.clientlogger

import com.stripe.batchdispatcher.Dispatcher.Result.Retry
import com.stripe.batchdispatcher.Dispatcher.Result.RetryReason
import com.stripe.batchdispatcher.Scheduler
import com.stripe.batchdispatcher.orchestrator.DefaultLoggerOrchestrator
import com.stripe.crpcclient.CrpcResponse
import com.stripe.crpcclient.api.KmpClientLoggerApi
import com.stripe.jvmcore.client.OkHttpClientProvider
import com.stripe.jvmcore.clientlogger.dagger.ObservabilityDataModule
import com.stripe.logwriter.AndroidLogWriter
import com.stripe.monitorlogsystem.MonitorLogSystem
import com.stripe.monitorlogsystem.MonitorRecordType
import com.stripe.proto.terminal.clientlogger.pub.api.LogObservabilityDataRequest
import com.stripe.proto.terminal.clientlogger.pub.api.LogProxySpansRequest
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import dagger.Lazy
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ObservabilityDataModuleTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The server starts in the field initializer on a free local port, so api's base URL is fixed
     * before any test runs. tearDown shuts the server down.
     */
    private val server = MockWebServer().apply { start(java.net.InetAddress.getByName("127.0.0.1"), 0) }
    private val client = OkHttpClient()
    private val api = KmpClientLoggerApi(object : OkHttpClientProvider { override fun get() = client }, server.url("/api").toString())
    private val logWriter = AndroidLogWriter()
    /**
     * monitor shares api with the dispatchers and stores each dispatch outcome, which events()
     * reads back.
     */
    private val monitor = MonitorLogSystem(context, logWriter, api)
    private val module = ObservabilityDataModule()
    /**
     * The collector reports its errors here instead of throwing them, and the tests expect the
     * list to stay empty.
     */
    private val exceptions = mutableListOf<Throwable>()
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * A single thread backs this dispatcher, so scheduled runs never overlap and a task submitted
     * later waits for the current run.
     */
    private val io = executor.asCoroutineDispatcher()
    /**
     * The dispatchers read this through a Provider on every dispatch, so a test can switch the
     * network off before dispatching.
     */
    private var online = true

    /**
     * Each call builds a new collector over the same filesDir, so a second collector sees the
     * queue file the first one wrote.
     */
    private fun collector() = module.provideClientLoggerObservabilityDataCollector(logWriter, Lazy { context.filesDir }, exceptions::add, monitor)
    /**
     * With the default size, each record takes 50 bytes, and the byte limits below are counted in
     * these records.
     */
    private fun data(i: Int, size: Int = 48) = ObservabilityData(uuid = "$i".padEnd(size)) // encodes to size + 2 bytes
    private fun events() = monitor.repository.run {
        getRecords(getAllRecordMetadata(MonitorRecordType.OBSERVABILITY_DATA).map { it.uuid }, MonitorRecordType.OBSERVABILITY_DATA)
    }.map { ObservabilityData.ADAPTER.decode(it.protobuf_data).log_system_event!! }
    /**
     * Blocks for up to 60 s for the next request and returns the records in its body. A missing
     * request fails on the null check.
     */
    private fun sent() = LogObservabilityDataRequest.ADAPTER.decode(server.takeRequest(60, TimeUnit.SECONDS)!!.body).observability_data

    @After
    fun tearDown() {
        executor.shutdownNow()
        server.shutdown()
    }

    @Test
    fun collectorKeepsRecordsInTheQueueFileWithinItsLimits() {
        // Counted in 50-byte records, four records fill 200 bytes and the 72-byte record is
        // refused. The fifth record then triggers pruning, which leaves data(3) and data(4).
        val limits = DefaultLoggerOrchestrator(120, 60, 200, 100).toCollectorConfiguration()
        val collector = collector()
        (0..3).forEach { collector.collect(data(it), limits) }
        collector.collect(data(9, 70), limits) // over the entry limit
        collector.collect(data(4), limits) // 250 bytes: the oldest go until 100 remain

        assertTrue(File(context.filesDir, "observabilitydata_wire").exists())
        // A fresh collector reads the same queue, which shows that the records live in the file
        // and not in the collector object.
        assertEquals(listOf(data(3), data(4)), collector().peek(limits))
        // With a first argument of 99, one peek returns a single 50-byte record, since two records
        // take 100 bytes.
        assertEquals(listOf(data(3)), collector.peek(DefaultLoggerOrchestrator(99).toCollectorConfiguration()))
        // Only the refusal and the prune are stored as events; ordinary collects add none.
        assertEquals(listOf("ENTRY_TOO_LARGE", "PRUNED"), events().map { it.outcome })
        assertEquals(emptyList<Throwable>(), exceptions)
    }

    @Test
    fun batchDispatcherSendsBatchesKeepsThemOnRetryAndRemovesThemOnSuccess() {
        val collector = collector()
        (0..2).forEach { collector.collect(data(it), DefaultLoggerOrchestrator().toCollectorConfiguration()) }
        val dispatcher = module.providesTapeObservabilityDataDispatcher(Lazy { api }, io, Provider { online }, monitor)
        val batchDispatcher = module.provideBatchDispatcher(logWriter, collector, dispatcher, Scheduler(CoroutineScope(io)))
        server.enqueue(MockResponse().setResponseCode(500).setBody("busy"))
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())

        // A 100-byte batch limit gives two batches, data(0..1) and data(2). The 500 answer turns
        // the first batch into a retry, so that batch is sent again before data(2).
        batchDispatcher.start(DefaultLoggerOrchestrator(overrideMaxBatchBytes = 100, schedulerIntervalMillis = 10))
        // This first request is the one answered with 500, and only its path is checked.
        assertEquals("/api/LogObservabilityData", server.takeRequest(60, TimeUnit.SECONDS)!!.path)
        assertEquals(listOf(data(0), data(1)), sent())
        assertEquals(listOf(data(2)), sent())
        // Without this wait, the peek below could run before the last batch has been removed from
        // the queue.
        executor.submit {}.get() // the run that sent the last batch has ended
        batchDispatcher.stop()

        assertEquals(emptyList<ObservabilityData>(), collector.peek(DefaultLoggerOrchestrator().toCollectorConfiguration()))
        // Each request yields one outcome: the 500 becomes APPLICATION_ERROR, and both later
        // batches become SUCCESS.
        assertEquals(listOf("APPLICATION_ERROR", "SUCCESS", "SUCCESS"), events().map { it.outcome })
        assertEquals("TAPE", events().first().logging_framework)
    }

    @Test
    fun recordsCollectedWhileABatchIsInFlightOutliveItsPrune() {
        val limits = DefaultLoggerOrchestrator(1000, 70, 200, 100, 20)
        val collector = collector()
        (0..2).forEach { collector.collect(data(it), limits.toCollectorConfiguration()) }
        val dispatcher = module.providesTapeObservabilityDataDispatcher(Lazy { api }, io, Provider { online }, monitor)
        val batchDispatcher = module.provideBatchDispatcher(logWriter, collector, dispatcher, Scheduler(CoroutineScope(io)))
        // The two-second header delay keeps the first batch in flight while more records are
        // collected.
        server.enqueue(MockResponse().setHeadersDelay(2, TimeUnit.SECONDS))
        server.enqueue(MockResponse())

        batchDispatcher.start(limits)
        assertEquals(listOf(data(0), data(1), data(2)), sent())
        (3..5).forEach { collector.collect(data(it), limits.toCollectorConfiguration()) } // data(4) prunes data(0..2)
        // The first batch's success must not remove the three records collected while it was in
        // flight; they go out together as the next batch.
        assertEquals(listOf(data(3), data(4), data(5)), sent())
        batchDispatcher.stop()
    }

    @Test
    fun dispatcherAnswersNoNetworkWithoutCalling() {
        online = false
        val dispatcher = module.providesSqliteObservabilityDataDispatcher(Lazy { api }, io, Provider { online }, monitor)

        // When the Provider reports offline, dispatch returns a NO_NETWORK retry without making a
        // request, as requestCount confirms.
        assertEquals(Retry(RetryReason.NO_NETWORK), runBlocking { dispatcher.dispatch(listOf(data(0))) })
        assertEquals(0, server.requestCount)
        // The SQLite dispatcher stores its outcomes under logging_framework SQLITE, while the Tape
        // dispatcher in the earlier test uses TAPE.
        assertEquals(listOf("SQLITE" to "NO_NETWORK"), events().map { it.logging_framework to it.outcome })
    }

    @Test
    fun monitorSystemUploadsItsRecordsAndDeletesOnlyWhatTheServerTook() {
        // One span record and one data record are stored. The order of requests read below shows
        // that the data upload takes the first answer and the span upload takes the 400.
        monitor.repository.insertProxySpanPb(ProxySpanPb(uuid = "span"), 1)
        monitor.repository.insertObservabilityData(data(0), 2)
        server.enqueue(MockResponse())
        server.enqueue(MockResponse().setResponseCode(400))

        monitor.pruneAndUploadLogs()
        assertEquals(listOf(data(0)), sent())
        val spans = server.takeRequest(60, TimeUnit.SECONDS)!!
        assertEquals("/api/LogProxySpans", spans.path)
        assertEquals(listOf(ProxySpanPb(uuid = "span")), LogProxySpansRequest.ADAPTER.decode(spans.body).proxy_spans)
        // The accepted data record is deleted, while the span that was answered with 400 stays
        // stored.
        assertEquals(0, monitor.repository.getAllRecordMetadata(MonitorRecordType.OBSERVABILITY_DATA).size)
        assertEquals(1, monitor.repository.getAllRecordMetadata(MonitorRecordType.PROXY_SPAN_PB).size)
        // Once the server is down, logProxySpans returns an RpcError instead of throwing.
        server.shutdown()
        assertTrue(api.logProxySpans(emptyList()) is CrpcResponse.RpcError)
    }
}
