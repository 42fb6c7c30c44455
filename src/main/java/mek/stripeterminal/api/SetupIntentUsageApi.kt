/*
 * Setup-intent usage values; ON_SESSION comes first, so ordinals differ from
 * PaymentIntentUsageApi.
 */
package mek.stripeterminal.api

enum class SetupIntentUsageApi {
    ON_SESSION,
    OFF_SESSION,
}
