package com.stripe.crpcclient.api

import com.squareup.wire.Message
import com.stripe.crpcclient.CrpcResponse
import com.stripe.jvmcore.client.OkHttpClientProvider
import com.stripe.proto.terminal.clientlogger.pub.api.LogObservabilityDataRequest
import com.stripe.proto.terminal.clientlogger.pub.api.LogProxySpansRequest
import com.stripe.proto.terminal.clientlogger.pub.api.LogResponse
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Client of the client logging server at [baseUrl]. Each call blocks: it posts a protobuf request
 * to `baseUrl/<method>` and answers the decoded response, the server's error status and body as
 * an application error, or the failure to complete the call as an RPC error.
 */
class KmpClientLoggerApi(
    private val clientProvider: OkHttpClientProvider,
    private val baseUrl: String,
) {
    fun logObservabilityData(records: List<ObservabilityData>): CrpcResponse<LogResponse> =
        call("LogObservabilityData", LogObservabilityDataRequest(observability_data = records))

    fun logProxySpans(spans: List<ProxySpanPb>): CrpcResponse<LogResponse> =
        call("LogProxySpans", LogProxySpansRequest(proxy_spans = spans))

    /**
     * Only IOException becomes an RpcError; others reach the caller.
     */
    private fun call(method: String, request: Message<*, *>): CrpcResponse<LogResponse> = try {
        val httpRequest = Request.Builder()
            .url("$baseUrl/$method")
            .post(request.encode().toRequestBody(PROTOBUF))
            .build()
        // use closes the response and releases the connection, even when decoding throws.
        clientProvider.get().newCall(httpRequest).execute().use { response ->
            val body = response.body!!.bytes()
            if (response.isSuccessful) {
                // Malformed success bytes make Wire throw IOException, which is answered as an
                // RpcError.
                CrpcResponse.Success(LogResponse.ADAPTER.decode(body))
            } else {
                // Example: status 503 with the body "busy" gives "503: busy".
                CrpcResponse.ApplicationError("${response.code}: ${body.decodeToString()}")
            }
        }
    } catch (e: IOException) {
        CrpcResponse.RpcError(e)
    }

    private companion object {
        val PROTOBUF = "application/x-protobuf".toMediaType()
    }
}
