/*
 * Stored log event row: id, serialized payload, time and byte size.
 */
package com.stripe.batchdispatcher.data

public data class BatchDispatcherLogEvent(
    val uuid: String,
    val protobuf_data: ByteArray,
    val timestamp: Long,
    val size_bytes: Long,
)
