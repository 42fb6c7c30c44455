package com.stripe.time

/**
 * The system's wall clock.
 */
object SystemClock : Clock {
    /**
     * Epoch milliseconds from wall time, which can jump when the system clock is reset.
     */
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
