/*
 * Reports a card being inserted into or removed from the reader.
 */
package com.stripe.stripeterminal.external.models

enum class ReaderEvent {
    CARD_INSERTED,
    CARD_REMOVED,
}
