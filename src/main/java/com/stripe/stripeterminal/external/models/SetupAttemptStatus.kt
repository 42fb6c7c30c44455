/*
 * Lists the states of one attempt to set up a payment method.
 */
package com.stripe.stripeterminal.external.models

enum class SetupAttemptStatus {
    REQUIRES_CONFIRMATION,
    REQUIRES_ACTION,
    PROCESSING,
    SUCCEEDED,
    FAILED,
    ABANDONED,
}
