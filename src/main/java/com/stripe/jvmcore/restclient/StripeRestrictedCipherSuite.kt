package com.stripe.jvmcore.restclient

import okhttp3.ConnectionSpec

/**
 * Points at OkHttp's shared RESTRICTED_TLS constant; no copy is made.
 */
object StripeRestrictedCipherSuite {
  /**
   * TLS 1.2 and 1.3 with OkHttp's restricted set of cipher suites.
   */
  val connectionSpec: ConnectionSpec = ConnectionSpec.RESTRICTED_TLS
}
