/*
 * Lists the states a payment intent can be in.
 */
package com.stripe.stripeterminal.external.models

enum class PaymentIntentStatus {
    CANCELED,
    PROCESSING,
    REQUIRES_CAPTURE,
    REQUIRES_CONFIRMATION,
    REQUIRES_PAYMENT_METHOD,
    SUCCEEDED,
    REQUIRES_ACTION,
}
