/*
 * Holds card-present and Interac-present details, either of which may be null.
 */
package com.stripe.stripeterminal.external.models

class PaymentMethodDetails(
    val cardPresentDetails: CardPresentDetails?,
    val interacPresentDetails: CardPresentDetails?,
)
