package com.stripe.stripeterminal.internal.common

import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.enum_.AdapterType
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.transaction.PaymentMethodCollectionType

/**
 * The link to the reader device that the session's operations drive.
 */
internal interface Adapter {
    /**
     * Tells whether this adapter's reader is LOCAL or REMOTE.
     */
    fun adapterType(): AdapterType

    /** Blocks until the reader has collected a payment method, or throws when it cannot. */
    @Throws(TerminalException::class)
    fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData

    /**
     * collectPaymentMethod blocks its thread, so this must come from another thread to interrupt
     * it.
     */
    fun cancelCollectPaymentMethod()
}
