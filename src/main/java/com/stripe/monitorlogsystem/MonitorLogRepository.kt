/*
 * Declares the monitor log store. Each record is inserted for its message type with a timestamp
 * from the caller, listed as metadata, fetched in full by uuid and deleted by uuid. Every read and
 * delete names its table through MonitorRecordType.
 */
package com.stripe.monitorlogsystem

import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import java.util.UUID

/**
 * Store of the monitor log records, one table per [MonitorRecordType].
 */
interface MonitorLogRepository {
    fun insertProxySpanPb(proxySpanPb: ProxySpanPb, timestamp: Long)

    fun insertObservabilityData(observabilityData: ObservabilityData, timestamp: Long)

    /** Oldest first. */
    fun getAllRecordMetadata(recordType: MonitorRecordType): List<MonitorRecordMetadata>

    fun getRecords(uuids: List<String>, recordType: MonitorRecordType): List<MonitorRecord>

    fun deleteRecordsByUuids(uuids: List<String>, recordType: MonitorRecordType)
}

enum class MonitorRecordType {
    OBSERVABILITY_DATA,
    PROXY_SPAN_PB,
}

/**
 * Lets a caller weigh records by size and age without loading their protobuf_data.
 */
data class MonitorRecordMetadata(
    val uuid: String,
    val sizeBytes: Long,
    val timestamp: Long,
)

data class MonitorRecord(
    val uuid: String,
    val protobuf_data: ByteArray,
    val timestamp: Long,
    val size_bytes: Long,
)

/**
 * A random version-4 UUID string, so ids from separate calls do not repeat in practice.
 */
fun generateUniqueIdentifier(): String = UUID.randomUUID().toString()
