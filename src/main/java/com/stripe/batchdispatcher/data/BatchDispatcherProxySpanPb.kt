/*
 * Holds one row: a uuid, serialized protobuf bytes, a timestamp and a size.
 */
package com.stripe.batchdispatcher.data

public data class BatchDispatcherProxySpanPb(
  public val uuid: String,
  public val protobuf_data: ByteArray,
  public val timestamp: Long,
  public val size_bytes: Long,
)
