package com.stripe.transaction

/** Holds the charge under way, if any. */
class ChargeAttemptManager {
    /**
     * Volatile: a write on one thread is seen by the next read on any other.
     */
    @Volatile
    var chargeAttempt: ChargeAttempt? = null
}
