/*
 * Applies the customer's surcharge consent outcome. A cancel ends collection through the
 * coordinator, a completed disposition hands its SurchargeConsentResult to the coordinator, and
 * other dispositions are ignored. The cancel branch is tested first, but the two checks are
 * exclusive.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.Disposition
import com.stripe.paymentcollection.surchargeconsent.SurchargeConsentResult

internal class SurchargeConsentCompletion(
    private val disposition: Disposition<SurchargeConsentResult>,
    private val coordinator: PaymentCollectionCoordinator,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        } else if (disposition is Disposition.Completed) {
            coordinator.setCompletedSurchargeConsent(disposition.result)
        }
    }
}
