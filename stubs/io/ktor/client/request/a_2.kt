// Stands in for ktor-client's minified HttpRequestBuilder (a_2): only its URL builder, [a], is used.
package io.ktor.client.request

import io.ktor.http.URLBuilder

class a_2 {
    @JvmField val a = URLBuilder()
}
