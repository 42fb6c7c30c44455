package com.stripe.crpcclient

/**
 * Outcome of one RPC: the response message, an error the server answered with, or a failure to
 * complete the call.
 */
sealed class CrpcResponse<out M> {
    data class Success<out M>(val response: M) : CrpcResponse<M>()

    /**
     * The server answered with an error. RpcError means the call did not complete.
     */
    data class ApplicationError(val message: String) : CrpcResponse<Nothing>()

    data class RpcError(val cause: Throwable) : CrpcResponse<Nothing>()
}
