package com.stripe.jvmcore.clientlogger

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.stripe.batchdispatcher.Dispatcher
import com.stripe.crpcclient.CrpcResponse
import com.stripe.monitorlogsystem.MonitorLogUploadHandler
import com.stripe.monitorlogsystem.MonitorLogUploadResult
import com.stripe.monitorlogsystem.MonitorRecord
import java.io.IOException

/**
 * Uploads stored monitor records through the client logger API: each record is decoded with
 * [adapter] and the list is sent by [send]. Only a success lets the caller delete the records.
 */
internal class ClientLoggerUploadHandler<T, M : Message<M, *>>(
  private val adapter: ProtoAdapter<T>,
  private val send: (List<T>) -> CrpcResponse<M>
) : MonitorLogUploadHandler<T> {
  override fun uploadData(records: List<MonitorRecord>): MonitorLogUploadResult {
    val messages = try {
      // All records decode or none. One undecodable record fails the whole upload, and nothing is
      // sent.
      records.map { adapter.decode(it.protobuf_data) }
    } catch (e: IOException) {
      return MonitorLogUploadResult.FAILURE
    }
    // Every retry reason maps to FAILURE, which keeps the records stored.
    return when (send(messages).toResult()) {
      Dispatcher.Result.Success -> MonitorLogUploadResult.SUCCESS
      is Dispatcher.Result.Retry -> MonitorLogUploadResult.FAILURE
    }
  }
}
