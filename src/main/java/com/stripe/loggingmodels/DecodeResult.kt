package com.stripe.loggingmodels

/**
 * The message decoded from stored bytes, or why it could not be.
 */
sealed class DecodeResult<out T> {
    data class Success<out T>(val value: T) : DecodeResult<T>()

    /**
     * Typed as Nothing, so one Failure can stand for any DecodeResult<T>.
     */
    data class Failure(val exception: Throwable) : DecodeResult<Nothing>()
}
