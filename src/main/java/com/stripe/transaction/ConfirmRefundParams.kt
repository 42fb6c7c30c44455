/*
 * Holds the options for confirming a refund: the transfer and fee reversal flags, a reason,
 * metadata and an optional account id.
 */
package com.stripe.transaction

public data class ConfirmRefundParams(
    val reverseTransfer: Boolean,
    val refundApplicationFee: Boolean,
    val reason: String,
    val metadata: Map<String, String>,
    val stripeAccountId: String?,
)
