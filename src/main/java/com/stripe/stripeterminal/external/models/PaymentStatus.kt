/*
 * Payment readiness states; TerminalStatusManager moves between NOT_READY, READY and
 * WAITING_FOR_INPUT.
 */
package com.stripe.stripeterminal.external.models

enum class PaymentStatus {
    NOT_READY,
    READY,
    WAITING_FOR_INPUT,
    PROCESSING,
}
