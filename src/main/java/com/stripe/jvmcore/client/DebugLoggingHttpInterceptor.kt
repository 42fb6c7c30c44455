package com.stripe.jvmcore.client

import com.stripe.logwriter.LogWriter
import okhttp3.Interceptor
import okhttp3.Response

class DebugLoggingHttpInterceptor(private val logWriter: LogWriter) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    // Only header names are logged before the call, so credentials in their values never reach
    // the log writer.
    logWriter.d(TAG, "Sending request ${request.url} with headers: ${request.headers.names()}")
    val response = chain.proceed(request)
    // Both timestamps come from OkHttp's own clock stamps on the response, so this excludes time
    // spent by later interceptors in the chain.
    val responseTimeMillis =
      response.receivedResponseAtMillis - response.sentRequestAtMillis
    logWriter.d(
      TAG,
      "Received ${response.code} response for ${response.request.url} in " +
        "$responseTimeMillis millis"
    )
    return response
  }

  companion object {
    const val TAG = "DebugLoggingHttpInterceptor"
  }
}
