/*
 * Holds one stored row: uuid, protobuf payload bytes, timestamp and byte size.
 */
package com.stripe.monitorlogsystem.data

data class MonitorObservabilityData(
  val uuid: String,
  val protobuf_data: ByteArray,
  val timestamp: Long,
  val size_bytes: Long
)
