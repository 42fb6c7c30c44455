/*
 * Maps each RPC response to a dispatcher result: success stays success, while application errors
 * and RPC errors both become retries, each tagged with its own reason.
 */
package com.stripe.batchdispatcher.dispatchers

import com.stripe.batchdispatcher.Dispatcher
import com.stripe.crpcclient.CrpcResponse

fun CrpcResponse<*>.toResult(): Dispatcher.Result {
    return when (this) {
        is CrpcResponse.Success -> {
            Dispatcher.Result.Success
        }
        is CrpcResponse.ApplicationError -> {
            Dispatcher.Result.Retry(Dispatcher.Result.RetryReason.APPLICATION_ERROR)
        }
        is CrpcResponse.RpcError -> {
            Dispatcher.Result.Retry(Dispatcher.Result.RetryReason.RPC_ERROR)
        }
    }
}
