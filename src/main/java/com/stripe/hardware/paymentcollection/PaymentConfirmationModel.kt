/*
 * Amount, chosen application and customer-cancellation flag for confirming a payment.
 */
package com.stripe.hardware.paymentcollection

import com.stripe.currency.Amount

data class PaymentConfirmationModel(
    val amount: Amount,
    val selectedApplication: String,
    val enableCustomerCancellation: Boolean
)
