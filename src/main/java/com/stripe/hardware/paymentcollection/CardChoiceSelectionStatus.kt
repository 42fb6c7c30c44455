package com.stripe.hardware.paymentcollection

/**
 * Every state except NotEligible counts as enabled. resolveNextStatus never moves out of Selected,
 * while reset() returns any enabled state, including Selected, to NotRequested.
 */
sealed interface CardChoiceSelectionStatus {
    /**
     * Application selection is not available for this transaction
     */
    data object NotEligible : CardChoiceSelectionStatus

    /**
     * Application selection is available, yet its value
     * hasn't been demanded yet.
     * */
    data object NotRequested : CardChoiceSelectionStatus

    /**
     * Application selection is available, waiting for it to be
     * communicated to the card.
     * */
    data object Requested : CardChoiceSelectionStatus

    /**
     * Application selection is ready, waiting to receive
     * the card to use the selected value to
     * determine payment flow.
     * */
    data object PresentCard : CardChoiceSelectionStatus

    /**
     * The user has to choose from the list of available
     * applications for this transaction.
     * */
    data object SelectApplication : CardChoiceSelectionStatus

    /**
     * Application selection was successfully completed,
     * supported application is now selected for
     * the current transaction.
     * */
    data class Selected(val application: String) : CardChoiceSelectionStatus

    /**
     * Application selection needs to be reset in order to proceed.
     * */
    data object Reset : CardChoiceSelectionStatus
}
