/*
 * Lists reader battery levels, from unknown through critical and low to nominal.
 */
package com.stripe.stripeterminal.external.models

enum class BatteryStatus {
    UNKNOWN,
    CRITICAL,
    LOW,
    NOMINAL,
}
