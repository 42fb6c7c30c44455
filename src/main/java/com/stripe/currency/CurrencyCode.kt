/*
 * The currency of an Amount; USD is the only code here.
 */
package com.stripe.currency

enum class CurrencyCode {
    USD,
}
