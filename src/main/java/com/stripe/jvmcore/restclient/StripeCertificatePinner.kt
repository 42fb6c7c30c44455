package com.stripe.jvmcore.restclient

import okhttp3.CertificatePinner

/**
 * Built once, on first access to this object, and then shared.
 */
object StripeCertificatePinner {
  /**
   * The pin set is data that is not in this tree, so this pinner holds no pins and accepts every
   * chain the handshake certificates trust.
   */
  val certificatePinner: CertificatePinner = CertificatePinner.Builder().build()
}
