package com.stripe.hardware.paymentcollection

import com.stripe.currency.Amount

/**
 * What the PIN entry screen shows. displayAmount, when set, is shown in place of amount.
 */
data class PinEntryModel(
    val amount: Amount,
    val pinAsterisks: Int,
    val selectedLanguage: String?,
    val pinEntryRetryReason: PinEntryRetryReason?,
    val enableCustomerCancellation: Boolean,
    val accessibilityData: PinEntryAccessibilityData,
    val pinSound: PinSound,
    val applicationLabel: String?,
    val displayAmount: Amount?
)

/**
 * What a screen reader announces: how many digits were added (negative when removed) since the
 * last PIN screen.
 */
data class PinEntryAccessibilityData(val digitsAdded: Int)
