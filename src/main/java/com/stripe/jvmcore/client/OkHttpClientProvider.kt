package com.stripe.jvmcore.client

import okhttp3.OkHttpClient

/**
 * Gives the HTTP client the library's network calls share.
 */
interface OkHttpClientProvider {
  /**
   * One shared client, so its settings apply to every call made through it.
   */
  fun get(): OkHttpClient
}
