package com.stripe.paymentcollection.metrics

import com.stripe.paymentcollection.PaymentCollectionData

/**
 * Times the card choice steps of a transaction: application selection, payment confirmation and
 * the whole transaction.
 */
interface CardChoiceSelectionLogger {
    /**
     * Each stage has an open and a close call taking the same data; all six receive the
     * PaymentCollectionData of the moment.
     */
    fun openApplicationSelectionLog(data: PaymentCollectionData)

    fun closeApplicationSelectionLog(data: PaymentCollectionData)

    fun openPaymentConfirmationLog(data: PaymentCollectionData)

    fun closePaymentConfirmationLog(data: PaymentCollectionData)

    fun openTransactionCompletionLog(data: PaymentCollectionData)

    fun closeTransactionCompletionLog(data: PaymentCollectionData)
}

/**
 * The result of a logged stage; a failure is logged as a warning.
 */
enum class Result(val isWarning: Boolean) {
    SUCCESS(false),
    FAILURE(true),
}

enum class PinEntryFailureReason {
    MERCHANT_CANCELLED,
    CUSTOMER_CANCELLED,
}

enum class CollectionFailureReason {
    CANCELLED,
    TIMED_OUT,
    DECLINED,
    UNKNOWN,
}

object DefaultEndToEndEventLogger {
    /**
     * Why a collection failed; null when result is SUCCESS.
     */
    fun PaymentCollectionData.getCollectionFailureReason(result: Result): CollectionFailureReason? = when {
        // Success is checked first, so a collection that succeeded reports no reason even if a
        // failure flag is set.
        result == Result.SUCCESS -> null
        // Flags are tested in this order, so a collection both cancelled and declined reports
        // CANCELLED; no flag set gives UNKNOWN.
        isCancelled -> CollectionFailureReason.CANCELLED
        isTimedOut -> CollectionFailureReason.TIMED_OUT
        isDeclined -> CollectionFailureReason.DECLINED
        else -> CollectionFailureReason.UNKNOWN
    }
}
