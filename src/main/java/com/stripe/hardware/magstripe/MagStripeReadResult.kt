package com.stripe.hardware.magstripe

/**
 * Sealed, so a when over the results needs no else branch.
 */
sealed interface MagStripeReadResult

/**
 * A swiped card; the encrypted PIN block and its KSN are attached once the PIN is entered.
 */
data class MagStripeReadSuccess(
    val encryptedPinBlock: String? = null,
    val encryptedPinBlockKsn: String? = null
) : MagStripeReadResult
