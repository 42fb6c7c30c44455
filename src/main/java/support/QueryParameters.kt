package support

import io.ktor.http.ParametersBuilder

/** The query parameters of a URL builder, over the builder of their encoded form. */
class QueryParameters(@JvmField val encoded: ParametersBuilder)
