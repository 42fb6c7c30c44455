/*
 * Applies the customer's payment confirmation outcome. A completed disposition sends its
 * PaymentConfirmationResult directly to the context's state machine, a cancel asks the coordinator
 * to end collection as customer-canceled, and any other disposition leaves state unchanged.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.Disposition
import com.stripe.hardware.paymentcollection.PaymentConfirmationResult

internal class PaymentConfirmationCompletion(
    private val disposition: Disposition<PaymentConfirmationResult>,
    private val context: PaymentCollectionCoordinator.PaymentCollectionContext,
    private val coordinator: PaymentCollectionCoordinator,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Completed) {
            context.paymentCollectionStateMachine.setUserPaymentConfirmationResult(disposition.result)
        } else if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        }
    }
}
