// Stands in for ktor-http's URL types: Url, URLProtocol, URLBuilder, ParametersBuilder and
// parseQueryString. The plug-in sets a builder's decoded parameters itself, which ktor's URLBuilder
// keeps private, so ktor's jar cannot take their place.
package io.ktor.http

import java.net.URI
import java.net.URLDecoder

/** A scheme and its default port. */
class URLProtocol(@JvmField val name: String, @JvmField val defaultPort: Int)

/**
 * A parsed URL: its [protocol], [host], [specifiedPort] (0 when none is given), [trailingQuery] flag,
 * and its encoded path, query, user, password and fragment.
 */
class Url(url: String) {
    private val uri = URI(url)

    /**
     * Unlike ktor, the scheme is not lowercased and socks is unknown, so an upper-case or socks
     * scheme gets port 0.
     */
    @JvmField val protocol = URLProtocol(uri.scheme, mapOf("http" to 80, "https" to 443, "ws" to 80, "wss" to 443)[uri.scheme] ?: 0)
    @JvmField val host: String = uri.host
    @JvmField val specifiedPort: Int = maxOf(uri.port, 0)
    @JvmField val trailingQuery: Boolean = uri.rawQuery == ""
    val encodedPath: String by lazy { uri.rawPath ?: "" }
    val encodedQuery: String by lazy { uri.rawQuery ?: "" }
    val encodedUser: String? by lazy { uri.rawUserInfo?.substringBefore(':') }
    val encodedPassword: String? by lazy { uri.rawUserInfo?.substringAfter(':', "")?.takeIf { it.isNotEmpty() } }
    val encodedFragment: String by lazy { uri.rawFragment ?: "" }
}

/** The parts of a URL being built. */
class URLBuilder {
    @JvmField var protocol = URLProtocol("http", 80)
    @JvmField var host = "localhost"
    @JvmField var port = 0
    @JvmField var trailingQuery = false
    @JvmField var encodedUser: String? = null
    @JvmField var encodedPassword: String? = null
    @JvmField var encodedFragment = ""
    @JvmField var encodedPath = ""
    @JvmField var encodedParameters = ParametersBuilder()

    /** The decoded view of [encodedParameters]. */
    @JvmField var parameters: Any? = null
}

/** Parameter values by name. */
class ParametersBuilder {
    @JvmField val values = LinkedHashMap<String, MutableList<String>>()

    /** Appends all of [parameters]. */
    fun appendAll(parameters: Map<String, List<String>>) {
        parameters.forEach { (name, list) -> values.getOrPut(name) { ArrayList() }.addAll(list) }
    }
}

/** Parses a query string; with [decode] false its names and values stay encoded. */
fun parseQueryString(query: String, decode: Boolean = true): Map<String, List<String>> {
    val part = { text: String -> if (decode) URLDecoder.decode(text, Charsets.UTF_8) else text }
    // ktor stops at 1000 parameters; this keeps every pair.
    return query.split('&').filter { it.isNotEmpty() }
        .groupBy({ part(it.substringBefore('=')) }, { part(it.substringAfter('=', "")) })
}
