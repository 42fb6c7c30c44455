/*
 * Applies the customer's tipping choice when invoked. A completed disposition passes its
 * TippingSelectionResult to the context's state machine, a cancel asks the coordinator to end
 * collection as customer-canceled, and any other disposition does nothing.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.Disposition
import com.stripe.hardware.tipping.TippingSelectionResult

internal class TippingSelectionCompletion(
    private val disposition: Disposition<TippingSelectionResult>,
    private val context: PaymentCollectionCoordinator.PaymentCollectionContext,
    private val coordinator: PaymentCollectionCoordinator,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Completed) {
            context.paymentCollectionStateMachine.setTippingSelectionResult(disposition.result)
        } else if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        }
    }
}
