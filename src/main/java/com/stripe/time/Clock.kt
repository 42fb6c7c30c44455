package com.stripe.time

/**
 * Source of the current time.
 */
interface Clock {
    /**
     * Wall-clock milliseconds; callers that take a Clock can be given another source of time.
     */
    fun currentTimeMillis(): Long
}
