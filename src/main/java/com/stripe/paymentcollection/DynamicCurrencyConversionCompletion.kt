/*
 * Applies the outcome of the dynamic currency conversion prompt. A completed disposition hands its
 * Boolean result to the coordinator as the selection, a cancel ends collection as
 * customer-canceled, and other dispositions are ignored.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.Disposition

internal class DynamicCurrencyConversionCompletion(
    private val disposition: Disposition<Boolean>,
    private val coordinator: PaymentCollectionCoordinator,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Completed) {
            coordinator.setSelectedDynamicCurrencyConversionCurrency(disposition.result)
        } else if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        }
    }
}
