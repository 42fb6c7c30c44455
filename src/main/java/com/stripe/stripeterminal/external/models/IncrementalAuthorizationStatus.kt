/*
 * Tells whether incremental authorization is supported, not supported or unknown.
 */
package com.stripe.stripeterminal.external.models

enum class IncrementalAuthorizationStatus {
    NOT_SUPPORTED,
    SUPPORTED,
    UNKNOWN,
}
