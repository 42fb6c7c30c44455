package com.stripe.hardware.tipping

import com.stripe.currency.Amount

/**
 * The tip the customer chose; a zero amount when they chose none.
 */
data class TippingSelectionResult(val tip: Amount)
