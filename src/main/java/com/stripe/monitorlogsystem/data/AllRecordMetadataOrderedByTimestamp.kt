package com.stripe.monitorlogsystem.data

/**
 * Row shape for metadata of a monitor record, without its protobuf payload.
 */
data class AllRecordMetadataOrderedByTimestamp(
  val uuid: String,
  val size_bytes: Long,
  val timestamp: Long
)
