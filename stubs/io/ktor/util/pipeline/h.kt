// Stands in for ktor's minified h: a base class (here of the plug-in's connection configurations) with a
// null check.
package io.ktor.util.pipeline

abstract class h {
    companion object {
        /** Throws NullPointerException with [message] when [value] is null. */
        @JvmStatic
        fun f(value: Any?, message: String) {
            if (value == null) throw NullPointerException(message)
        }
    }
}
