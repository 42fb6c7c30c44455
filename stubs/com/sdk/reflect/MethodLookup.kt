// Stand-in for the string-protection runtime's method lookup used by com.sdk.config.Terminal. Its
// payload is not in this tree, so it resolves nothing: getCached finds nothing and load throws.
package com.sdk.reflect

import java.lang.reflect.Method

object MethodLookup {
    fun getCached(key: Int): Method? = null

    fun load(a: Char, b: Int, c: Int, d: Int, flag: Boolean, name: String, types: Array<Class<*>>): Method =
        throw UnsupportedOperationException("string-protection payload not in this tree")
}
