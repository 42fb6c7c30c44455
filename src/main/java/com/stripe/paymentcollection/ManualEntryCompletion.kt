/*
 * Applies the outcome of manual card entry when invoked. A completed disposition passes its
 * ManualEntryResult straight to the context's state machine, bypassing the coordinator, while a
 * cancel goes through the coordinator to end collection; other dispositions do nothing.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.manualentry.ManualEntryResult
import com.stripe.hardware.paymentcollection.Disposition

internal class ManualEntryCompletion(
    private val disposition: Disposition<ManualEntryResult>,
    private val context: PaymentCollectionCoordinator.PaymentCollectionContext,
    private val coordinator: PaymentCollectionCoordinator,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Completed) {
            context.paymentCollectionStateMachine.setManualEntryResult(disposition.result)
        } else if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        }
    }
}
