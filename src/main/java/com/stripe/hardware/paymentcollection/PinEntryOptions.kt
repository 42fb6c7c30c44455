/*
 * PIN entry options: an existing transaction's data key, or None.
 */
package com.stripe.hardware.paymentcollection

sealed interface PinEntryOptions {
    data class ExistingTransaction(
        val transactionDataKey: Long
    ) : PinEntryOptions

    data object None : PinEntryOptions
}
