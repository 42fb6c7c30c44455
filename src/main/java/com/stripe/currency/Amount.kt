package com.stripe.currency

/**
 * An amount of money in the smallest unit of its currency.
 */
data class Amount(
    val value: Long,
    val currency: CurrencyCode,
)
