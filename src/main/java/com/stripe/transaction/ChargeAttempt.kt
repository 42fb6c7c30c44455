package com.stripe.transaction

/** A charge under way. */
sealed class ChargeAttempt {
    /** An extended transaction on the intent [id]. */
    data class ExtendedAttempt(val id: String?) : ChargeAttempt()
}
