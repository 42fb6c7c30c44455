/*
 * Lists the states of a payment collection and the status types its data carries through them.
 * COLLECTION_COMPLETE and CANCEL are the states on whose entry the machine closes its completion
 * log. isOnlyNonCardPaymentMethodTypes returns true for an empty list, because all holds when
 * there is nothing to check.
 */
package com.stripe.paymentcollection

import com.stripe.stripeterminal.external.models.PaymentMethodType

enum class PaymentCollectionState {
    COLLECTION,
    PIN_ENTRY,
    PAYMENT_CONFIRMATION,
    PROCESSING,
    ONLINE_CONFIRMATION,
    SURCHARGE_CONSENT,
    DCC_SELECTION,
    PREPARE_TO_COLLECT_AGAIN,
    COLLECTION_COMPLETE,
    CANCEL,
}

sealed interface UserPaymentConfirmationStatus {
    data object NotRequested : UserPaymentConfirmationStatus

    data object Requested : UserPaymentConfirmationStatus

    data object ChangeApplication : UserPaymentConfirmationStatus

    data object ApplicationSelectionRequested : UserPaymentConfirmationStatus

    /**
     * A CONFIRMED result becomes Completed(true); CHANGE_APPLICATION maps to ChangeApplication
     * instead.
     */
    data class Completed(val confirmed: Boolean) : UserPaymentConfirmationStatus
}

sealed interface DynamicCurrencyConversionSelectionStatus {
    data object NotRequested : DynamicCurrencyConversionSelectionStatus

    data object Requested : DynamicCurrencyConversionSelectionStatus

    /**
     * Holds the customer's answer as passed to setSelectedDynamicCurrencyConversionCurrency.
     */
    data class Selected(val useConvertedCurrency: Boolean) : DynamicCurrencyConversionSelectionStatus
}

enum class EarlyTransactionAbortReason {
    PIN_ENTRY_CANCELED,
    PIN_ENTRY_TIMED_OUT,
}

/**
 * True when none of the types is a card payment method.
 */
fun isOnlyNonCardPaymentMethodTypes(types: List<PaymentMethodType>): Boolean = types.all { it.isNonCardPaymentMethod() }
