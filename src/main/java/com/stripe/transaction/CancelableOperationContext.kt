package com.stripe.transaction

/** Whether the transaction's current step may still be canceled. */
class CancelableOperationContext {
    /**
     * Volatile so a cancel check on another thread sees the latest flag; it starts true.
     */
    @Volatile
    private var cancelable = true

    fun isCurrentlyCancelable(): Boolean = cancelable

    fun setCurrentlyCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }
}
