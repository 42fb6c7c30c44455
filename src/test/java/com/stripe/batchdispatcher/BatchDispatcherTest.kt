/*
 * Tests the batch logging store and its helpers: the four record tables share one query shape and
 * run through a single loop, one generic check runs the same contract over four event processors,
 * orchestrator tests compare configuration snapshots, and the last test maps RPC responses to
 * dispatch results. The database test writes to a file-backed driver, while the other tests use
 * only in-memory objects. The dynamic orchestrator test depends on the order of its dispatch
 * results, since the scaling depends on failure counts.
 */
package com.stripe.batchdispatcher

import com.stripe.batchdispatcher.Dispatcher.Result.Retry
import com.stripe.batchdispatcher.Dispatcher.Result.RetryReason
import com.stripe.batchdispatcher.collectors.LogEventProcessor
import com.stripe.batchdispatcher.collectors.LogProcessor
import com.stripe.batchdispatcher.collectors.ObservabilityDataProcessor
import com.stripe.batchdispatcher.collectors.ProxyEventPbProcessor
import com.stripe.batchdispatcher.collectors.ProxySpanPbProcessor
import com.stripe.batchdispatcher.data.BatchDispatcherDb
import com.stripe.batchdispatcher.dispatchers.toResult
import com.stripe.batchdispatcher.orchestrator.DefaultLoggerOrchestrator
import com.stripe.batchdispatcher.orchestrator.DynamicLoggerOrchestrator
import com.stripe.batchdispatcher.orchestrator.LoggerOrchestrator
import com.stripe.batchdispatcher.orchestrator.OrchestratorContextSnapshot
import com.stripe.crpcclient.CrpcResponse
import com.stripe.loggingmodels.DecodeResult
import com.stripe.logwriter.AndroidLogWriter
import com.stripe.proto.terminal.clientlogger.pub.api.LogEvent
import com.stripe.proto.terminal.clientlogger.pub.api.ProxyEventPb
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import com.stripe.sqldelight.DefaultDriverFactory
import com.stripe.time.Clock
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BatchDispatcherTest {
    /**
     * Holds one query set's operations as functions, so the same steps exercise all four tables;
     * insert takes a uuid, the protobuf bytes and two Longs.
     */
    private class Table(
        val insert: (String, ByteArray, Long, Long) -> Unit,
        val metadata: () -> List<String>,
        val select: (List<String>) -> List<Pair<String, ByteArray>>,
        val delete: (List<String>) -> Unit,
        val deleteAll: () -> Unit,
        val totalBytes: () -> Long,
    )

    @Test
    fun eachTableInsertsListsSelectsDeletesAndTotals() {
        /**
         * Opens batch.db through the driver factory using the generated schema, so the tables
         * exist before the first query.
         */
        val db = BatchDispatcherDb(DefaultDriverFactory(RuntimeEnvironment.getApplication()).createDriver(BatchDispatcherDb.schema, "batch.db"))
        val tables = with(db.batchDispatcherLogEventQueries) {
            listOf(Table(::insert, { allRecordMetadataOrderedByTimestamp().executeAsList().map { it.uuid } },
                { selectByUuids(it).executeAsList().map { r -> r.uuid to r.protobuf_data } }, ::deleteByUuids, ::deleteAllRecords) { getTotalBytes().executeAsOne() })
        } + with(db.batchDispatcherObservabilityDataQueries) {
            listOf(Table(::insert, { allRecordMetadataOrderedByTimestamp().executeAsList().map { it.uuid } },
                { selectByUuids(it).executeAsList().map { r -> r.uuid to r.protobuf_data } }, ::deleteByUuids, ::deleteAllRecords) { getTotalBytes().executeAsOne() })
        } + with(db.batchDispatcherProxyEventPbQueries) {
            listOf(Table(::insert, { allRecordMetadataOrderedByTimestamp().executeAsList().map { it.uuid } },
                { selectByUuids(it).executeAsList().map { r -> r.uuid to r.protobuf_data } }, ::deleteByUuids, ::deleteAllRecords) { getTotalBytes().executeAsOne() })
        } + with(db.batchDispatcherProxySpanPbQueries) {
            listOf(Table(::insert, { allRecordMetadataOrderedByTimestamp().executeAsList().map { it.uuid } },
                { selectByUuids(it).executeAsList().map { r -> r.uuid to r.protobuf_data } }, ::deleteByUuids, ::deleteAllRecords) { getTotalBytes().executeAsOne() })
        }
        for (table in tables) {
            assertEquals(0L, table.totalBytes())
            // Inserted out of order as b, a, c, so the listing below proves it sorts rather than
            // keeping insertion order.
            table.insert("b", byteArrayOf(2), 20, 200)
            table.insert("a", byteArrayOf(1), 10, 100)
            table.insert("c", byteArrayOf(3), 30, 300)
            assertEquals(listOf("a", "b", "c"), table.metadata())
            // The total sums the fourth insert argument: 100 + 200 + 300 = 600.
            assertEquals(600L, table.totalBytes())
            val selected = table.select(listOf("c", "a"))
            // Rows come back ordered a then c even though c was asked for first, so selected[1] is
            // c with its byte 3.
            assertEquals(listOf("a", "c"), selected.map { it.first })
            assertArrayEquals(byteArrayOf(3), selected[1].second)
            table.delete(listOf("a", "c"))
            assertEquals(listOf("b"), table.metadata())
            table.deleteAll()
            assertEquals(emptyList<String>(), table.metadata())
        }
    }

    @Test
    fun processorsCopyEncodeDecodeAndTimestamp() {
        // A fixed clock of 99 makes the fallback timestamp recognisable.
        val clock = object : Clock { override fun currentTimeMillis() = 99L }
        check(LogEventProcessor(clock), LogEvent(instant = LogEvent.Instant(millis = 5)), LogEvent(), 5)
        check(ObservabilityDataProcessor(clock), ObservabilityData(metadata = ObservabilityData.Metadata(6)), ObservabilityData(), 6)
        check(ProxySpanPbProcessor(clock), ProxySpanPb(trace = ProxySpanPb.Trace(7)), ProxySpanPb(trace = ProxySpanPb.Trace()), 7)
        // ProxyEventPb has no timestamp of its own here, so both its cases expect the clock's 99.
        check(ProxyEventPbProcessor(clock), ProxyEventPb(), ProxyEventPb(), 99)
    }

    /**
     * Runs the shared processor contract on one timed and one untimed event, with timestamp being
     * the time expected from the timed one.
     */
    private fun <T> check(processor: LogProcessor<T>, timed: T, untimed: T, timestamp: Long) {
        val copy = processor.copyWithUuid(timed, "id")
        assertEquals(listOf("id"), processor.getUuidsFromList(listOf(copy)))
        // Encoding and then decoding must give back an equal event inside DecodeResult.Success.
        assertEquals(DecodeResult.Success(copy), processor.decode(processor.encode(copy)))
        // Short malformed input must give Failure rather than throw.
        assertTrue(processor.decode(byteArrayOf(0x0A, 0x05)) is DecodeResult.Failure)
        assertEquals(timestamp, processor.getEventTimestamp(timed))
        assertEquals(99L, processor.getEventTimestamp(untimed))
    }

    @Test
    fun defaultOrchestratorUsesOverridesElseDefaults() {
        val snapshot = DefaultLoggerOrchestrator(overrideMaxEntryBytes = 7, schedulerIntervalMillis = 9).toCollectorConfiguration()
        // The overrides 7 and 9 replace their defaults, and the rest stay at 3, 32 and 30 MiB (n
        // shl 20 bytes).
        assertEquals(OrchestratorContextSnapshot(3L shl 20, 7, 32L shl 20, 30L shl 20, 9), snapshot)
    }

    @Test
    fun dynamicOrchestratorScalesAfterEveryThirdNonNetworkFailureDownToTheFloor() {
        val orchestrator = LoggerOrchestrator.getDynamicLoggerOrchestrator(AndroidLogWriter())
        val failure = Retry(RetryReason.RPC_ERROR)
        // Sets five values and a 0.8 floor factor; scaling never takes the scaled values below 0.8
        // of these.
        orchestrator.enableLogger(1000, 100, 5000, 4000, 2000, 0.8f)
        repeat(2) { orchestrator.onDispatchResult(failure) }
        orchestrator.onDispatchResult(Retry(RetryReason.NO_NETWORK))
        orchestrator.onDispatchResult(Dispatcher.Result.Success)
        // Four RPC failures in total leave the snapshot unchanged, so the no-network result and
        // the success between them keep the count from reaching three.
        repeat(2) { orchestrator.onDispatchResult(failure) }
        assertEquals(OrchestratorContextSnapshot(1000, 100, 5000, 4000, 2000), orchestrator.toSchedulerConfiguration())
        orchestrator.onDispatchResult(Retry(RetryReason.APPLICATION_ERROR))
        // The third counted failure scales the first, second and fifth values by 0.85 (1000 to
        // 850, 100 to 85, 2000 to 1700) and leaves 5000 and 4000 alone.
        assertEquals(OrchestratorContextSnapshot(850, 85, 5000, 4000, 1700), orchestrator.toCollectorConfiguration())
        repeat(3) { orchestrator.onDispatchResult(failure) }
        // Another step would go below 1000 * 0.8, so the values stop at the floor: 800, 80 and
        // 1600.
        assertEquals(OrchestratorContextSnapshot(800, 80, 5000, 4000, 1600), orchestrator.toCollectorConfiguration())
        orchestrator.disableLogger()
        // Disabling restores the configuration of a newly built orchestrator.
        assertEquals(DynamicLoggerOrchestrator(AndroidLogWriter()).toCollectorConfiguration(), orchestrator.toCollectorConfiguration())
    }

    @Test
    fun crpcResponsesMapToDispatchResults() {
        // Success maps to Success, while application and RPC errors both become Retry, each
        // keeping its own reason.
        assertEquals(Dispatcher.Result.Success, CrpcResponse.Success(LogEvent()).toResult())
        assertEquals(Retry(RetryReason.APPLICATION_ERROR), CrpcResponse.ApplicationError("denied").toResult())
        assertEquals(Retry(RetryReason.RPC_ERROR), CrpcResponse.RpcError(RuntimeException()).toResult())
    }
}
