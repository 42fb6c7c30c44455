/*
 * Lists the states of a setup intent, ending succeeded or cancelled.
 */
package com.stripe.stripeterminal.external.models

enum class SetupIntentStatus {
    REQUIRES_PAYMENT_METHOD,
    REQUIRES_CONFIRMATION,
    REQUIRES_ACTION,
    PROCESSING,
    SUCCEEDED,
    CANCELLED,
}
