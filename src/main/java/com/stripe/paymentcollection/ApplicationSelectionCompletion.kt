/*
 * Applies the outcome of the application selection prompt when invoked. A completed disposition
 * passes the chosen index to the context's state machine, a cancel ends collection through the
 * coordinator, and any other disposition is ignored.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.Disposition

internal class ApplicationSelectionCompletion(
    private val disposition: Disposition<Int>,
    private val context: PaymentCollectionCoordinator.PaymentCollectionContext,
    private val coordinator: PaymentCollectionCoordinator,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Completed) {
            context.paymentCollectionStateMachine.setSelectedApplicationIndex(disposition.result)
        } else if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        }
    }
}
