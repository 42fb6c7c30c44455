package com.stripe.monitorlogsystem

import com.stripe.logwriter.LogWriter
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData

/**
 * Default implementation of [MonitorLogDispatcher] that manages the lifecycle of monitor logs.
 *
 * This dispatcher handles:
 * - **Storage Pruning**: Ensures the monitor database doesn't exceed [MAX_STORAGE_SIZE_BYTES] (10 MB)
 * by deleting the oldest records first.
 * - **Upload Batching**: Uploads a batch of records not exceeding [MAX_UPLOAD_SIZE_BYTES] (1 MB).
 *
 * @property logWriter Used for logging debug and error information.
 * @property uploadProxySpanPb Handler for uploading [ProxySpanPb] records.
 * @property uploadObservabilityData Handler for uploading [ObservabilityData] records.
 * @property monitorLogRepository Repository for accessing stored monitor logs.
 */
class DefaultMonitorLogDispatcher(
    private val logWriter: LogWriter,
    private val uploadProxySpanPb: MonitorLogUploadHandler<ProxySpanPb>,
    private val uploadObservabilityData: MonitorLogUploadHandler<ObservabilityData>,
    private val monitorLogRepository: MonitorLogRepository,
) : MonitorLogDispatcher {

    companion object {
        private val TAG = DefaultMonitorLogDispatcher::class.simpleName.toString()
        /**
         * Both limits are Int; sums of Long sizes compare against them after widening.
         */
        private const val MAX_STORAGE_SIZE_BYTES = 10 * 1024 * 1024 // 10 MB
        private const val MAX_UPLOAD_SIZE_BYTES = 1 * 1024 * 1024 // 1 MB
    }

    /**
     * Prunes and uploads observability data records, then proxy span records.
     */
    override fun pruneAndUploadLogs() {
        // Observability data is processed first, so its deletions and upload finish before proxy
        // spans are read.
        processRecords(MonitorRecordType.OBSERVABILITY_DATA)
        processRecords(MonitorRecordType.PROXY_SPAN_PB)
    }
    private fun processRecords(recordType: MonitorRecordType) {
        // The repository returns an empty list when the read fails, so a database error looks the
        // same as having no records.
        val allRecords = monitorLogRepository.getAllRecordMetadata(recordType)
        if (allRecords.isEmpty()) {
            logWriter.d(TAG, "No $recordType records found; nothing to process.")
            return
        }
        logWriter.d(TAG, "Retrieved ${allRecords.size} $recordType records for processing.")

        // Prune
        val prunedRecords = pruneRecords(allRecords, recordType)

        // Upload
        uploadRecords(prunedRecords, recordType)
    }

    /** Deletes oldest records to ensure total storage is under the limit. */
    private fun pruneRecords(
        records: List<MonitorRecordMetadata>,
        recordType: MonitorRecordType,
    ): List<MonitorRecordMetadata> {
        // Example: records totalling 10.5 MB against a 10 MB limit give bytesToDelete of 0.5 MB,
        // i.e. 524288 bytes.
        val totalSizeBytes = records.sumOf { it.sizeBytes }

        // A total exactly at the limit is kept; pruning only starts once it is strictly exceeded.
        if (totalSizeBytes <= MAX_STORAGE_SIZE_BYTES) {
            logWriter.d(TAG, "Total size ($totalSizeBytes bytes) under limit for $recordType. No pruning necessary.")
            return records
        }

        val bytesToDelete = totalSizeBytes - MAX_STORAGE_SIZE_BYTES
        logWriter.w(TAG, "Storage exceeds limit by $bytesToDelete bytes. Pruning oldest records for $recordType.")

        var deletedBytesCount = 0L
        // Types need to be pruned AND deleted
        val uuidsToDelete = mutableListOf<String>()
        // Oldest-first pruning depends on the repository returning metadata ordered by timestamp
        // ascending.
        for (record in records) { // iterate sorted list [ASC: oldest first]
            // The check runs before adding, so the last record taken can overshoot; deleting 300
            // KB and then 400 KB for a 500 KB excess removes 700 KB.
            if (deletedBytesCount >= bytesToDelete) break
            uuidsToDelete.add(record.uuid)
            deletedBytesCount += record.sizeBytes
        }

        // With a positive excess the loop always takes at least one record, so this guards only
        // against an empty input.
        if (uuidsToDelete.isNotEmpty()) {
            logWriter.i(TAG, "Deleting ${uuidsToDelete.size} $recordType records for pruning.")
            monitorLogRepository.deleteRecordsByUuids(uuidsToDelete, recordType)
            logWriter.i(TAG, "Pruned ${uuidsToDelete.size} $recordType records")
        }

        // Return the records that were not deleted
        val uuidsToDeleteSet = uuidsToDelete.toHashSet()
        // Filtering preserves the oldest-first order that upload selection relies on.
        return records.filter { it.uuid !in uuidsToDeleteSet }
    }

    /** Selects records to fit within the upload size limit. */
    private fun selectRecordsToUpload(
        records: List<MonitorRecordMetadata>,
        recordType: MonitorRecordType,
    ): List<MonitorRecord> {
        // Takes the longest oldest-first prefix whose total stays within 1 MB, stopping at the
        // first record that would overflow rather than skipping past it.
        val selectedRecordsMetaData = mutableListOf<MonitorRecordMetadata>()
        var currentUploadSizeBytes = 0L

        for (record in records) {
            // A total exactly equal to 1 MB is still accepted; only going over it stops the batch.
            if (currentUploadSizeBytes + record.sizeBytes > MAX_UPLOAD_SIZE_BYTES) {
                logWriter.d(TAG, "Reached upload size limit for $recordType (1 MB).")
                break
            }
            selectedRecordsMetaData.add(record)
            currentUploadSizeBytes += record.sizeBytes
        }

        // Empty when the oldest remaining record alone exceeds 1 MB; it is then never uploaded,
        // and newer records behind it wait until pruning removes it.
        if (selectedRecordsMetaData.isEmpty()) {
            logWriter.d(TAG, "No records fit within size limits for $recordType.")
            return emptyList()
        }

        logWriter.d(TAG, "Selected ${selectedRecordsMetaData.size} $recordType records to upload.")
        val selectedUuids = selectedRecordsMetaData.map { it.uuid }
        // Returned records can be fewer than selected if a chunk read fails, since failed chunks
        // contribute an empty list.
        return monitorLogRepository.getRecords(selectedUuids, recordType)
    }

    /** Uploads records and deletes them upon success. */
    private fun uploadRecords(
        records: List<MonitorRecordMetadata>,
        recordType: MonitorRecordType,
    ) {
        // Reached when pruning deleted every record.
        if (records.isEmpty()) {
            logWriter.d(TAG, "No $recordType records to upload")
            return
        }

        val recordsToUpload = selectRecordsToUpload(records, recordType)
        if (recordsToUpload.isEmpty()) {
            logWriter.d(TAG, "No $recordType records suitable for upload.")
            return
        }

        // Call appropriate upload function
        val uploadResult = when (recordType) {
            MonitorRecordType.OBSERVABILITY_DATA -> uploadObservabilityData.uploadData(recordsToUpload)
            MonitorRecordType.PROXY_SPAN_PB -> uploadProxySpanPb.uploadData(recordsToUpload)
        }

        when (uploadResult) {
            MonitorLogUploadResult.SUCCESS -> {
                // Deletes by the UUIDs actually fetched and uploaded, not the selected metadata,
                // so records that failed to load are kept.
                val successfulUuids = recordsToUpload.map { it.uuid }
                logWriter.i(TAG, "$recordType upload successful. Deleting ${successfulUuids.size} records.")
                monitorLogRepository.deleteRecordsByUuids(successfulUuids, recordType)
                logWriter.i(TAG, "Deleted ${successfulUuids.size} $recordType records after successful upload.")
            }
            // On failure nothing is deleted; the same oldest records are tried again on the next
            // run.
            MonitorLogUploadResult.FAILURE -> {
                logWriter.e(TAG, "$recordType upload failed (ApplicationError/RpcError).")
            }
            else -> {
                // no-op
            }
        }
    }
}
