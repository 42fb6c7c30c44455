// Stands in for ktor-http's minified URL types: A_2 (a parsed Url), URLProtocol, URLBuilder,
// ParametersBuilder, and the c_2 helpers that set a builder's path and parse a query string.
package io.ktor.http

import java.net.URI

/** A scheme ([a]) and its default port ([b]). */
class URLProtocol(@JvmField val a: String, @JvmField val b: Int)

/**
 * A parsed URL: protocol [a], host [b], port [c] (0 when none is given), trailing-query flag [g], and
 * its encoded path [i], query [j], user [l], password [m] and fragment [n].
 */
class A_2(url: String) {
    private val uri = URI(url)

    @JvmField val a = URLProtocol(uri.scheme, mapOf("http" to 80, "https" to 443, "ws" to 80, "wss" to 443)[uri.scheme] ?: 0)
    @JvmField val b: String = uri.host
    @JvmField val c: Int = maxOf(uri.port, 0)
    @JvmField val g: Boolean = uri.rawQuery == ""
    @JvmField val i: Lazy<String> = lazy { uri.rawPath ?: "" }
    @JvmField val j: Lazy<String> = lazy { uri.rawQuery ?: "" }
    @JvmField val l: Lazy<String?> = lazy { uri.rawUserInfo?.substringBefore(':') }
    @JvmField val m: Lazy<String?> = lazy { uri.rawUserInfo?.substringAfter(':', "")?.takeIf { it.isNotEmpty() } }
    @JvmField val n: Lazy<String> = lazy { uri.rawFragment ?: "" }
}

/** The parts of a URL being built. */
class URLBuilder {
    @JvmField var a = URLProtocol("http", 80)
    @JvmField var b = "localhost"
    @JvmField var c = 0
    @JvmField var d = false
    @JvmField var e: String? = null
    @JvmField var f: String? = null
    @JvmField var g = ""
    @JvmField var h = ""
    @JvmField var i = ParametersBuilder()
    @JvmField var j: Any? = null

    /** Sets the host. */
    fun d(host: String) {
        b = host
    }
}

/** Parameter values by name. */
class ParametersBuilder {
    @JvmField val values = LinkedHashMap<String, MutableList<String>>()

    /** Appends all of [parameters]. */
    fun d(parameters: Map<String, List<String>>) {
        parameters.forEach { (name, list) -> values.getOrPut(name) { ArrayList() }.addAll(list) }
    }
}

object c_2 {
    /** Sets the builder's encoded path. */
    @JvmStatic
    fun n(builder: URLBuilder, path: String) {
        builder.h = path
    }

    @JvmStatic
    fun a(): ParametersBuilder = ParametersBuilder()

    /** Parses an encoded query string, keeping the values encoded. */
    @JvmStatic
    fun m(query: String): Map<String, List<String>> =
        query.split('&').filter { it.isNotEmpty() }.groupBy({ it.substringBefore('=') }, { it.substringAfter('=', "") })
}
