package com.stripe.hardware.paymentcollection

/**
 * Where PIN entry stands on the device.
 */
sealed interface PinEntryStatus {
    data object NotRequested : PinEntryStatus

    /**
     * Only Requested carries data: the options of this PIN entry.
     */
    data class Requested(val options: PinEntryOptions) : PinEntryStatus

    data object ReselectApplication : PinEntryStatus

    data object Entered : PinEntryStatus

    data object Success : PinEntryStatus

    data object Cancel : PinEntryStatus

    data object Timeout : PinEntryStatus

    /**
     * WrongPinLength, IncorrectPin and CardError each match a PinEntryRetryReason of the same
     * name.
     */
    data object WrongPinLength : PinEntryStatus

    data object IncorrectPin : PinEntryStatus

    data object CardError : PinEntryStatus

    data object IccRemoved : PinEntryStatus

    data object Bypass : PinEntryStatus
}

enum class PinSound {
    CORRECT,
    INCORRECT,
    NONE
}

/**
 * Why the customer is asked to enter the PIN again.
 */
enum class PinEntryRetryReason {
    WRONG_PIN_LENGTH,
    INCORRECT_PIN,
    CARD_ERROR
}
