/*
 * Payment method types the API can name, three in all.
 */
package mek.stripeterminal.api

enum class PaymentMethodTypeApi {
    CARD_PRESENT,
    CARD,
    INTERACT_PRESENT,
}
