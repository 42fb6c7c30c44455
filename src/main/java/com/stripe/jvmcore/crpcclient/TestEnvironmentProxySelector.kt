package com.stripe.jvmcore.crpcclient

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Uses the proxy a test environment configures for the JVM (http.proxyHost and the like), and
 * connects directly when there is none.
 */
object TestEnvironmentProxySelector : ProxySelector() {
  /**
   * Delegates to the JVM default selector, and answers NO_PROXY when there is none.
   */
  override fun select(uri: URI?): List<Proxy> =
    getDefault()?.select(uri) ?: listOf(Proxy.NO_PROXY)

  /**
   * Failures are passed on only when a default selector exists.
   */
  override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
    getDefault()?.connectFailed(uri, sa, ioe)
  }
}
