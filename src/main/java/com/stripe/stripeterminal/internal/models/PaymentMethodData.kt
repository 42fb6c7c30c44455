package com.stripe.stripeterminal.internal.models

/** The payment method that the reader collected. */
class PaymentMethodData
