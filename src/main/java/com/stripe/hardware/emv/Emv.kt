package com.stripe.hardware.emv

/**
 * Closed set: a when over these needs no else branch.
 */
enum class AccountType {
    DEFAULT,
    SAVINGS,
    CHEQUE,
    CREDIT
}

/**
 * An application on the card, as listed for application selection.
 */
data class EmvApplication(val canAutomaticallySelectApplication: Boolean)

/**
 * The outcomes of the hardware's EMV transaction.
 */
class TransactionResult {
    /**
     * Three outcomes only, so a when over them needs no else branch.
     */
    enum class Result {
        APPROVED,
        DECLINED,
        TERMINATED
    }
}

/**
 * A card's EMV data: hex values keyed by tag.
 */
class TlvMap(private val values: Map<String, String>) {
    /**
     * Language Preference (5F2D): up to four two-letter codes, most preferred first.
     */
    val languagePreferences: List<String>?
        get() = values["5F2D"]?.chunked(2)?.map { it.toInt(16).toChar() }?.joinToString("")?.chunked(2)
}
