// Stands in for the minified helper class c_2 bundled under org.slf4j.helpers (not slf4j's own API).
package org.slf4j.helpers

object c_2 {
    /** [value] clamped to [min]..[max]. */
    @JvmStatic
    fun f(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}
