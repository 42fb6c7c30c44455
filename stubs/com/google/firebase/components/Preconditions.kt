// Stands in for Firebase's component Preconditions: a null check.
package com.google.firebase.components

object Preconditions {
    /** Returns [reference], or throws NullPointerException with [errorMessage] when it is null. */
    @JvmStatic
    fun <T> checkNotNull(reference: T?, errorMessage: String): T {
        if (reference == null) throw NullPointerException(errorMessage)
        return reference
    }
}
