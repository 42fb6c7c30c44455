/*
 * Models a database call's result as either Success with its value or one of four Failure kinds,
 * each wrapping the Throwable that caused it.
 */
package com.stripe.sqldelight

sealed interface DbOutcome<out T> {

    data class Success<out T>(val value: T) : DbOutcome<T>

    sealed interface Failure : DbOutcome<Nothing> {
        data class CorruptFile(val cause: Throwable) : Failure
        data class SqliteException(val cause: Throwable) : Failure
        data class GenericException(val cause: Throwable) : Failure
        data class GenericError(val cause: Throwable) : Failure
    }
}
