// Stands in for ktor-client's HttpRequestBuilder: only its URL builder is used.
package io.ktor.client.request

import io.ktor.http.URLBuilder

class HttpRequestBuilder {
    @JvmField val url = URLBuilder()
}
