/*
 * Lists prompts shown while the reader works, such as insert, swipe, retry or remove the card.
 */
package com.stripe.stripeterminal.external.models

enum class ReaderDisplayMessage {
    CHECK_MOBILE_DEVICE,
    RETRY_CARD,
    INSERT_CARD,
    INSERT_OR_SWIPE_CARD,
    SWIPE_CARD,
    REMOVE_CARD,
    MULTIPLE_CONTACTLESS_CARDS_DETECTED,
    TRY_ANOTHER_READ_METHOD,
    TRY_ANOTHER_CARD,
    CARD_REMOVED_TOO_EARLY,
}
