/*
 * Turns the outcome of the account type prompt into a coordinator call: a completed disposition
 * records the chosen account type, a cancel ends collection as customer-canceled, and any other
 * disposition does nothing.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.emv.AccountType
import com.stripe.hardware.paymentcollection.Disposition

internal class AccountTypeSelectionCompletion(
    private val disposition: Disposition<AccountType>,
    private val coordinator: PaymentCollectionCoordinator,
) : () -> Unit {

    override fun invoke() {
        if (disposition is Disposition.Completed) {
            coordinator.setSelectedAccountType(disposition.result)
        } else if (disposition is Disposition.Canceled) {
            coordinator.cancelPaymentMethodCollectionViaCustomer()
        }
    }
}
