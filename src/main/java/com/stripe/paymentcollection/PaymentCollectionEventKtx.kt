package com.stripe.paymentcollection

/**
 * Whether an event should be logged; PIN entry asterisk count events decide this themselves,
 * all other events are logged.
 */
internal val PaymentCollectionEvent.shouldLog: Boolean
    get() {
        // For asterisk count events the event's own shouldLog property decides, not this
        // extension.
        return when (this) {
            is SetPinEntryAsteriskCountEvent -> shouldLog
            else -> true
        }
    }
