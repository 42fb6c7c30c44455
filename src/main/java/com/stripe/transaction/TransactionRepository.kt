/*
 * Holds the state of the transaction under way, for readers on other threads: a cancelability
 * context and the redisplay consent.
 */
package com.stripe.transaction

import com.stripe.stripeterminal.external.models.AllowRedisplay

/** The state of the transaction under way. */
class TransactionRepository {
    private val cancelableOperationContext = CancelableOperationContext()

    @Volatile
    private var allowRedisplay: AllowRedisplay? = null

    /**
     * Always returns the one context made at construction, so it is never null despite its
     * nullable type.
     */
    fun getCancelableOperationContext(): CancelableOperationContext? = cancelableOperationContext

    fun getAllowRedisplay(): AllowRedisplay? = allowRedisplay

    /**
     * Consent can be replaced here but never set back to null.
     */
    fun setAllowRedisplay(allowRedisplay: AllowRedisplay) {
        this.allowRedisplay = allowRedisplay
    }
}
