/*
 * Maps a CRPC response to a batch dispatcher result.
 */
package com.stripe.jvmcore.clientlogger

import com.squareup.wire.Message
import com.stripe.batchdispatcher.Dispatcher
import com.stripe.crpcclient.CrpcResponse

/**
 * Only Success counts as delivered; both error kinds ask for a retry, each tagged with its own
 * reason.
 */
internal fun <M : Message<M, *>> CrpcResponse<M>.toResult(): Dispatcher.Result = when (this) {
  is CrpcResponse.Success -> Dispatcher.Result.Success
  is CrpcResponse.ApplicationError -> Dispatcher.Result.Retry(
    Dispatcher.Result.RetryReason.APPLICATION_ERROR
  )

  is CrpcResponse.RpcError -> Dispatcher.Result.Retry(Dispatcher.Result.RetryReason.RPC_ERROR)
}
