/*
 * Holds one MonitorProxySpanPb row, with the same four columns as MonitorObservabilityData.
 */
package com.stripe.monitorlogsystem.data

data class MonitorProxySpanPb(
  val uuid: String,
  val protobuf_data: ByteArray,
  val timestamp: Long,
  val size_bytes: Long
)
