/*
 * Groups enums naming what part of a reader an update changes and its estimated duration range.
 */
package com.stripe.stripeterminal.external.models

class ReaderSoftwareUpdate {
    enum class UpdateComponent {
        INCREMENTAL,
        FIRMWARE,
        CONFIG,
        KEYS,
    }

    enum class UpdateDurationEstimate {
        LESS_THAN_ONE_MINUTE,
        ONE_TO_TWO_MINUTES,
        TWO_TO_FIVE_MINUTES,
        FIVE_TO_FIFTEEN_MINUTES,
    }
}
