package com.stripe.hardware.paymentcollection

import com.stripe.stripeterminal.external.models.PaymentMethodType

/**
 * Tells a card inserted the wrong way apart from an empty slot.
 */
enum class ContactCardSlotState {
    EMPTY,
    CARD_INSERTED_CORRECTLY,
    CARD_INSERTED_INCORRECTLY
}

enum class PaymentCollectionResultType {
    SUCCESS,
    FAILURE
}

/**
 * The customer's answer on the payment confirmation screen.
 */
enum class PaymentConfirmationResult {
    CONFIRMED,
    CHANGE_APPLICATION
}

/**
 * What the customer asked for from the card collection screen instead of presenting a card.
 */
sealed interface PaymentMethodCollectionResult

/**
 * These carry no data. As data objects they compare and print by name.
 */
data object DisplayNonCardPaymentMethodsResult : PaymentMethodCollectionResult

data object ApplicationSelectionRequestedResult : PaymentMethodCollectionResult

data object EditTipResult : PaymentMethodCollectionResult

/**
 * The payment methods offered on the non-card payment method screen.
 */
data class NonCardPaymentMethodsModel(val paymentMethodTypes: List<PaymentMethodType>)
