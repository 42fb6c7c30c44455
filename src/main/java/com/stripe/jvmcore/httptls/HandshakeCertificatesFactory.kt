package com.stripe.jvmcore.httptls

import okhttp3.tls.HandshakeCertificates

/**
 * Builds the certificates a TLS handshake trusts: the platform's trusted roots.
 */
class HandshakeCertificatesFactory {
  /**
   * Only the platform roots: no other certificates are added here.
   */
  fun create(): HandshakeCertificates =
    HandshakeCertificates.Builder().addPlatformTrustedCertificates().build()
}
