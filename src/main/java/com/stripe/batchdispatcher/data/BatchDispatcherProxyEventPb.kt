/*
 * Holds one stored record: uuid, serialized protobuf bytes, timestamp and byte size.
 */
package com.stripe.batchdispatcher.data

public data class BatchDispatcherProxyEventPb(
  public val uuid: String,
  public val protobuf_data: ByteArray,
  public val timestamp: Long,
  public val size_bytes: Long,
)
