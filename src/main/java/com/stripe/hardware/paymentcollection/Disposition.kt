package com.stripe.hardware.paymentcollection

/**
 * How a customer-facing prompt ended: with a result, cancelled by the customer, or timed out.
 */
sealed interface Disposition<out T> {
    data class Completed<T>(val result: T) : Disposition<T>

    /**
     * Canceled and TimedOut carry no result, so they fit a Disposition of any type.
     */
    data object Canceled : Disposition<Nothing>

    data object TimedOut : Disposition<Nothing>
}
