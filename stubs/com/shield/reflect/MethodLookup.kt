// Stand-in for the string-protection runtime's method lookup used by ca.dalrerix.agnos.impl.Dev. Its
// payload is not in this tree, so it resolves nothing: cachedMethod finds nothing and resolveMethod throws.
package com.shield.reflect

import java.lang.reflect.Method

object MethodLookup {
    fun cachedMethod(key: Int): Method? = null

    fun resolveMethod(a: Char, b: Int, c: Int, d: Int, flag: Boolean, name: String, types: Array<Class<*>>): Method =
        throw UnsupportedOperationException("string-protection payload not in this tree")
}
