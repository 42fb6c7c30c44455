/*
 * Tells whether a location is set, not set or unknown.
 */
package com.stripe.stripeterminal.external.models

enum class LocationStatus {
    UNKNOWN,
    SET,
    NOT_SET,
}
