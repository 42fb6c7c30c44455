package com.stripe.cancelintent

/** An operation on an intent that can be canceled through the intent. */
interface CancelableIntentOperation {
    /**
     * Called by CancelIntentManager.cancelIntent on the caller's thread.
     */
    fun cancelIntent()
}
