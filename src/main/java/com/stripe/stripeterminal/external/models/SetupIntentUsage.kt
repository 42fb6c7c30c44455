/*
 * Tells whether a saved payment method is used on or off session.
 */
package com.stripe.stripeterminal.external.models

enum class SetupIntentUsage {
    ON_SESSION,
    OFF_SESSION,
}
