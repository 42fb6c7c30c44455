/*
 * Extension helpers that turn a PinEntryStatus into the values the PIN handling derives from it.
 * These are the asterisk count to keep, an early-abort reason, a retry reason for the PIN screen
 * and the sound to play.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.PinEntryRetryReason
import com.stripe.hardware.paymentcollection.PinEntryStatus
import com.stripe.hardware.paymentcollection.PinSound
import com.stripe.paymentcollection.EarlyTransactionAbortReason.PIN_ENTRY_CANCELED
import com.stripe.paymentcollection.EarlyTransactionAbortReason.PIN_ENTRY_TIMED_OUT

/**
 * The count resets to 0 only for IncorrectPin and CardError, so 4 stays 4 after WrongPinLength.
 * The case list has no else branch, so a new status must be listed here before this compiles.
 */
internal fun PinEntryStatus.determinePinAsterisks(pinAsterisks: Int): Int =
    when (this) {
        PinEntryStatus.IncorrectPin, PinEntryStatus.CardError -> 0
        is PinEntryStatus.Requested, PinEntryStatus.ReselectApplication, PinEntryStatus.Entered, PinEntryStatus.Success, PinEntryStatus.Cancel,
        PinEntryStatus.Timeout, PinEntryStatus.WrongPinLength, PinEntryStatus.IccRemoved, PinEntryStatus.NotRequested,
        PinEntryStatus.Bypass -> pinAsterisks
    }

/**
 * Only Cancel and Timeout map to an abort reason; every other status gives null.
 */
internal val PinEntryStatus.earlyAbortReason: EarlyTransactionAbortReason?
    get() =
        when (this) {
            PinEntryStatus.Cancel -> PIN_ENTRY_CANCELED
            PinEntryStatus.Timeout -> PIN_ENTRY_TIMED_OUT
            else -> null
        }

/**
 * Only these three statuses carry a retry reason for the PIN screen; all others give null.
 */
internal val PinEntryStatus.pinEntryRetryReason: PinEntryRetryReason?
    get() = when (this) {
        PinEntryStatus.WrongPinLength -> PinEntryRetryReason.WRONG_PIN_LENGTH
        PinEntryStatus.IncorrectPin -> PinEntryRetryReason.INCORRECT_PIN
        PinEntryStatus.CardError -> PinEntryRetryReason.CARD_ERROR
        else -> null
    }

/**
 * CardError plays no sound even though it has a retry reason. Like determinePinAsterisks, this
 * list has no else branch.
 */
internal fun PinEntryStatus.toPinSound(): PinSound =
    when (this) {
        PinEntryStatus.Success -> PinSound.CORRECT
        PinEntryStatus.IncorrectPin, PinEntryStatus.WrongPinLength -> PinSound.INCORRECT
        PinEntryStatus.NotRequested, is PinEntryStatus.Requested, PinEntryStatus.ReselectApplication, PinEntryStatus.Entered,
        PinEntryStatus.Cancel, PinEntryStatus.Timeout, PinEntryStatus.Bypass, PinEntryStatus.IccRemoved,
        PinEntryStatus.CardError -> PinSound.NONE
    }
