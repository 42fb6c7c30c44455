/*
 * Names the ways a reader can take a card, NONE through MANUAL_ENTRY.
 */
package com.stripe.stripeterminal.external.models

class ReaderInputOptions {
    enum class ReaderInputOption {
        NONE,
        INSERT,
        SWIPE,
        TAP,
        MANUAL_ENTRY,
    }
}
