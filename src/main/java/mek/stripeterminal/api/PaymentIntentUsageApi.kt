/*
 * Payment-intent usage values; OFF_SESSION comes first, the reverse of SetupIntentUsageApi.
 */
package mek.stripeterminal.api

enum class PaymentIntentUsageApi {
    OFF_SESSION,
    ON_SESSION,
}
