/*
 * Builds one OkHttpClient on the first get() from the injected interceptors, the optional event
 * listener factory and the handshake certificates, then returns that same instance on every later
 * call. Certificate pinning and the restricted connection spec apply only when isCotsIncluded is
 * true.
 */
package com.stripe.jvmcore.client

import com.stripe.jvmcore.crpcclient.TestEnvironmentProxySelector
import com.stripe.jvmcore.httptls.HandshakeCertificatesFactory
import com.stripe.jvmcore.restclient.StripeCertificatePinner
import com.stripe.jvmcore.restclient.StripeRestrictedCipherSuite
import java.util.Optional
import java.util.concurrent.TimeUnit
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class DefaultOkHttpClientProvider(
  private val interceptors: Set<Interceptor>,
  private val isCotsIncluded: Boolean,
  private val eventListenerFactory: Optional<EventListener.Factory>,
  private val certificatesFactory: HandshakeCertificatesFactory
) : OkHttpClientProvider {
  private val client: OkHttpClient by lazy {
    // The certificates are created only when the client is first needed, because this runs inside
    // the lazy block.
    val certificates = certificatesFactory.create()
    OkHttpClient.Builder()
      .connectTimeout(30, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .callTimeout(30, TimeUnit.SECONDS)
      .sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager)
      .apply {
        for (interceptor in interceptors) {
          addInterceptor(interceptor)
        }
        eventListenerFactory.ifPresent(this::eventListenerFactory)
        // This replaces the 30-second connect timeout set above, so connections time out after 10
        // seconds.
        connectTimeout(10, TimeUnit.SECONDS)
        proxySelector(TestEnvironmentProxySelector)
        if (isCotsIncluded) {
          certificatePinner(StripeCertificatePinner.certificatePinner)
          connectionSpecs(listOf(StripeRestrictedCipherSuite.connectionSpec))
        }
      }.build()
  }

  override fun get() = client
}
