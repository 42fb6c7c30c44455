/*
 * Checks the SQLDelight-backed monitor log repository and the dispatcher built over it. The
 * repository stores records per type with timestamps and sizes, lists them oldest first, fetches
 * and deletes them by uuid, and replaces a corrupt database file with an empty one. The dispatcher
 * test traces pruning and batched upload across two runs that share one upload handler.
 */
package com.stripe.monitorlogsystem

import com.stripe.logwriter.AndroidLogWriter
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import com.stripe.sqldelight.DefaultDriverFactory
import com.stripe.sqldelight.DefaultRunDbOperation
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MonitorLogSystemTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repository = DefaultMonitorLogRepository(
        DefaultDriverFactory(context), AndroidLogWriter(), DefaultRunDbOperation(context, isDebugBuild = false),
    )

    private fun metadata(type: MonitorRecordType) = repository.getAllRecordMetadata(type)

    @Test
    fun repositoryStoresListsGetsAndDeletesRecords() {
        val span = ProxySpanPb(uuid = "span")
        repository.insertProxySpanPb(span, 5)
        // Timestamps run from 1000 down to 851, the reverse of insertion order, so the sorted
        // listing below shows that records are ordered by timestamp and not by insertion.
        repeat(150) { repository.insertObservabilityData(ObservabilityData(uuid = "o$it"), 1000L - it) }

        val spans = metadata(MonitorRecordType.PROXY_SPAN_PB)
        // sizeBytes is the encoded protobuf size of the stored record.
        assertEquals(listOf(span.encode().size.toLong()), spans.map { it.sizeBytes })
        assertEquals(span, ProxySpanPb.ADAPTER.decode(repository.getRecords(spans.map { it.uuid }, MonitorRecordType.PROXY_SPAN_PB).single().protobuf_data))

        val data = metadata(MonitorRecordType.OBSERVABILITY_DATA)
        assertEquals((851L..1000L).toList(), data.map { it.timestamp })
        val records = repository.getRecords(data.map { it.uuid }, MonitorRecordType.OBSERVABILITY_DATA)
        assertEquals(150, records.size)
        // The first record fetched is o149, the one with the lowest timestamp, 851.
        assertEquals(ObservabilityData(uuid = "o149"), ObservabilityData.ADAPTER.decode(records.first().protobuf_data))

        repository.deleteRecordsByUuids(data.take(120).map { it.uuid }, MonitorRecordType.OBSERVABILITY_DATA)
        // Deleting by uuid affects only the given type, so the span stays.
        assertEquals(data.drop(120), metadata(MonitorRecordType.OBSERVABILITY_DATA))
        assertEquals(1, metadata(MonitorRecordType.PROXY_SPAN_PB).size)
    }

    @Test
    fun failuresGiveEmptyListsAndCorruptFileStartsAnEmptyDatabase() {
        repository.insertProxySpanPb(ProxySpanPb(uuid = "span"), 5)
        val file = context.getDatabasePath("monitor_logsystem.db")
        // Overwriting the first 4096 bytes leaves the file unreadable as a database.
        RandomAccessFile(file, "rw").use { it.write(ByteArray(4096) { 7 }) }

        // The failed read gives an empty list instead of throwing. The next insert then works on a
        // fresh database that holds only the new record.
        assertEquals(emptyList<MonitorRecordMetadata>(), metadata(MonitorRecordType.PROXY_SPAN_PB))
        repository.insertProxySpanPb(ProxySpanPb(uuid = "again"), 6)
        assertEquals(listOf(6L), metadata(MonitorRecordType.PROXY_SPAN_PB).map { it.timestamp })
    }

    @Test
    fun dispatcherPrunesPast10MbAndUploadsOldestWithin1Mb() {
        val uploaded = mutableListOf<List<MonitorRecord>>()
        var result = MonitorLogUploadResult.FAILURE
        // One handler serves both record types and returns whatever result is current, so the
        // second run can switch every upload to success.
        val handler = { records: List<MonitorRecord> -> uploaded += records; result }
        val dispatcher = DefaultMonitorLogDispatcher(
            AndroidLogWriter(), MonitorLogUploadHandler(handler), MonitorLogUploadHandler(handler), repository,
        )
        // 18 records of 600 KB exceed 10 MB by one record; 400 KB spans fit two to a batch.
        repeat(18) { repository.insertObservabilityData(ObservabilityData(uuid = "x".repeat(600_000)), it.toLong()) }
        repeat(3) { repository.insertProxySpanPb(ProxySpanPb(uuid = "y".repeat(400_000)), it.toLong()) }

        dispatcher.pruneAndUploadLogs()
        // While uploads fail, only timestamp 0 is pruned and nothing else is deleted. The data
        // batch holds one record, because two would pass 1 MB, and the span batch holds two
        // records, 800 000 bytes.
        assertEquals(listOf(listOf(1L), listOf(0L, 1L)), uploaded.map { batch -> batch.map { it.timestamp } })
        assertEquals((1L..17L).toList(), metadata(MonitorRecordType.OBSERVABILITY_DATA).map { it.timestamp })
        assertEquals(3, metadata(MonitorRecordType.PROXY_SPAN_PB).size)

        result = MonitorLogUploadResult.SUCCESS
        dispatcher.pruneAndUploadLogs()
        // Each run uploads one batch per type, so success deletes only data timestamp 1 and spans
        // 0 and 1.
        assertEquals((2L..17L).toList(), metadata(MonitorRecordType.OBSERVABILITY_DATA).map { it.timestamp })
        assertEquals(listOf(2L), metadata(MonitorRecordType.PROXY_SPAN_PB).map { it.timestamp })
    }

    @Test
    fun uploadSizeBuckets() {
        val bounds = listOf(0L, 100 * 1024L, 300 * 1024L, 500 * 1024L, 1024 * 1024L, 3 * 1024 * 1024L)
        // Each bound is the lowest byte count of its bucket, in declaration order, and one byte
        // below 100 KB still falls in the first bucket.
        assertEquals(BatchedLogUploadSize.values().toList(), bounds.map { BatchedLogUploadSize.fromBytes(it) })
        assertEquals(BatchedLogUploadSize.ZERO_TO_HUNDRED_KB, BatchedLogUploadSize.fromBytes(100 * 1024L - 1))
    }
}
