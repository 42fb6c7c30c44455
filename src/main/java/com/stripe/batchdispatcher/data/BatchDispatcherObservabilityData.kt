/*
 * Same row shape as the log event, for observability data.
 */
package com.stripe.batchdispatcher.data

public data class BatchDispatcherObservabilityData(
    val uuid: String,
    val protobuf_data: ByteArray,
    val timestamp: Long,
    val size_bytes: Long,
)
