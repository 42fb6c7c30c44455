/*
 * Applies the outcome of the retry prompt. The disposition carries Unit, so completion only
 * signals that a retry was requested, which is recorded on the context's state machine. A cancel
 * ends collection through the coordinator, and other dispositions are ignored.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.Disposition

internal class UserRetryCompletion(
    private val disposition: Disposition<Unit>,
    private val context: PaymentCollectionCoordinator.PaymentCollectionContext,
    private val coordinator: PaymentCollectionCoordinator,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Completed) {
            context.paymentCollectionStateMachine.setUserRetryRequested()
        } else if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        }
    }
}
