/*
 * Small state-transition helpers for card-choice status: resolveNextStatus gates moves, reset
 * rewinds eligible statuses to NotRequested, and NotEligible never changes through either.
 */
@file:JvmName("CardChoiceSelectionStatusKt")

package com.stripe.hardware.paymentcollection

fun CardChoiceSelectionStatus.isCardChoiceSelectionEnabled(): Boolean {
    return this != CardChoiceSelectionStatus.NotEligible
}

fun CardChoiceSelectionStatus.canSelectApplication(): Boolean {
    return this == CardChoiceSelectionStatus.NotRequested
}

/**
 * Even Selected goes back to NotRequested; only NotEligible stays as it is.
 */
fun CardChoiceSelectionStatus.reset(): CardChoiceSelectionStatus {
    return if (isCardChoiceSelectionEnabled()) {
        CardChoiceSelectionStatus.NotRequested
    } else {
        this
    }
}

fun CardChoiceSelectionStatus.resolveNextStatus(
    nextStatus: CardChoiceSelectionStatus
): CardChoiceSelectionStatus {
    // Moves only if eligible and not yet Selected, and NotRequested may leave solely for
    // Requested; e.g. NotRequested given PresentCard stays NotRequested.
    return if (isCardChoiceSelectionEnabled() &&
        (this != CardChoiceSelectionStatus.NotRequested || nextStatus == CardChoiceSelectionStatus.Requested) &&
        this !is CardChoiceSelectionStatus.Selected
    ) {
        nextStatus
    } else {
        this
    }
}

fun CardChoiceSelectionStatus.getApplicationIfAvailable(): String? {
    return (this as? CardChoiceSelectionStatus.Selected)?.application
}

/**
 * The when is exhaustive over the sealed type, so adding a status forces a choice here.
 */
fun CardChoiceSelectionStatus.isWaitingForCard(): Boolean = when (this) {
    CardChoiceSelectionStatus.NotEligible,
    CardChoiceSelectionStatus.NotRequested,
    CardChoiceSelectionStatus.SelectApplication,
    is CardChoiceSelectionStatus.Selected -> false
    CardChoiceSelectionStatus.PresentCard,
    CardChoiceSelectionStatus.Requested,
    CardChoiceSelectionStatus.Reset -> true
}
