package com.stripe.hardware.manualentry

/**
 * Card details keyed in on the device's secure entry screen, handed over encrypted.
 */
data class ManualEntryResult(val encryptedCardData: String)
