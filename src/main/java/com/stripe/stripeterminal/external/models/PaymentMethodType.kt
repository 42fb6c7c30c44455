/*
 * Lists payment method types; isNonCardPaymentMethod is true only for WECHAT_PAY and AFFIRM.
 */
package com.stripe.stripeterminal.external.models

enum class PaymentMethodType {
    CARD_PRESENT,
    CARD,
    INTERAC_PRESENT,
    WECHAT_PAY,
    AFFIRM;

    fun isNonCardPaymentMethod() = this != CARD_PRESENT && this != CARD && this != INTERAC_PRESENT
}
