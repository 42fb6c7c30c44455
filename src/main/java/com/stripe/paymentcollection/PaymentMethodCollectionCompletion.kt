/*
 * Reacts to the outcome of the payment method collection screen. A completed result is a request
 * to branch rather than a payment: to the non-card method display, to application selection (both
 * through the coordinator), or to a tip reset on the state machine. A cancel ends collection
 * through the coordinator.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.ApplicationSelectionRequestedResult
import com.stripe.hardware.paymentcollection.DisplayNonCardPaymentMethodsResult
import com.stripe.hardware.paymentcollection.Disposition
import com.stripe.hardware.paymentcollection.EditTipResult
import com.stripe.hardware.paymentcollection.PaymentMethodCollectionResult

internal class PaymentMethodCollectionCompletion(
    private val disposition: Disposition<PaymentMethodCollectionResult>,
    private val coordinator: PaymentCollectionCoordinator,
    private val context: PaymentCollectionCoordinator.PaymentCollectionContext,
) : () -> Unit {
    override fun invoke() {
        if (disposition is Disposition.Completed) {
            // Only these three result types trigger an action; a completed result of any other
            // type falls through silently.
            when (disposition.result) {
                is DisplayNonCardPaymentMethodsResult -> {
                    coordinator.displayNonCardPaymentMethods()
                }

                is ApplicationSelectionRequestedResult -> {
                    coordinator.requestApplicationSelectionFromCollection()
                }

                is EditTipResult -> context.paymentCollectionStateMachine.resetTipSelection()
            }
        } else if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        }
    }
}
