/*
 * Holds one stored record's uuid, byte size and timestamp, without its payload.
 */
package com.stripe.batchdispatcher.data.batchDispatcherProxyEventPb

data class AllRecordMetadataOrderedByTimestamp (
    val uuid: String,
    val size_bytes: Long,
    val timestamp: Long
)
