/*
 * Applies the outcome of the non-card payment method selection. A completed disposition sends the
 * chosen method type to the coordinator. A cancel either ends collection or sends the state
 * machine back to card collection, depending on which types the original event offered.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.Disposition
import com.stripe.stripeterminal.external.models.PaymentMethodType

internal class NonCardPaymentMethodSelection(
    private val disposition: Disposition<PaymentMethodType>,
    private val coordinator: PaymentCollectionCoordinator,
    private val event: UserInteractionEvent,
    private val context: PaymentCollectionCoordinator.PaymentCollectionContext,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Completed) {
            coordinator.setSelectedNonCardPaymentMethod(disposition.result)
        } else if (disposition is Disposition.Canceled) {
            // Precondition: the event passed in must be a
            // PresentNonCardPaymentMethodsSelectionEvent, because this unchecked cast throws
            // ClassCastException otherwise; it is only evaluated on cancel.
            val nonCardPaymentMethodEvent = event as PresentNonCardPaymentMethodsSelectionEvent
            // When isOnlyNonCardPaymentMethodTypes is true for the offered types, the whole
            // collection is cancelled; otherwise the customer is returned to card collection
            // rather than cancelled.
            if (isOnlyNonCardPaymentMethodTypes(nonCardPaymentMethodEvent.model.paymentMethodTypes)) {
                coordinator.cancelPaymentMethodCollectionViaCustomer()
            } else {
                context.paymentCollectionStateMachine.returnToCardPaymentMethodCollection()
            }
        }
    }
}
