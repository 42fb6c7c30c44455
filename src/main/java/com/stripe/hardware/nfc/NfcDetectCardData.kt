package com.stripe.hardware.nfc

/**
 * Result of a contactless card detection, with the card's uid when one is known.
 */
data class NfcDetectCardData(
    val result: Result,
    val uid: String?
) {
    /**
     * WAITING_FOR_CARD and WAITING_CARD_REMOVAL report progress. CARD_DETECTED and CARD_REMOVED
     * are successes, and the last three are errors. The uid is null whenever no card uid is known.
     */
    enum class Result {
        /**
         * Waiting for a contact-less card to be detected.
         */
        WAITING_FOR_CARD,

        /**
         * Waiting for the detected contact-less card to be removed.
         */
        WAITING_CARD_REMOVAL,

        /**
         * Success status code.
         * Contactless card is detected.
         */
        CARD_DETECTED,

        /**
         * Success status code.
         * Detected card is removed from range.
         */
        CARD_REMOVED,

        /**
         * Error status code.
         * Card detection has timed out while waiting for the card to be detected.
         */
        TIMEOUT,

        /**
         * Error status code.
         * Card is not supported.
         */
        CARD_NOT_SUPPORTED,

        /**
         * Error status code.
         * Multiple cards are detected in contact-less range.
         */
        MULTIPLE_CARD_DETECTED
    }
}
