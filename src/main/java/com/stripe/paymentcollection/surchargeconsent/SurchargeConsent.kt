package com.stripe.paymentcollection.surchargeconsent

/**
 * Holds only the state; SurchargeConsentState has no declined value, unlike
 * SurchargeConsentResult.
 */
data class SurchargeConfirmData(val surchargeConsentState: SurchargeConsentState)

enum class SurchargeConsentState {
    ConsentPending,
    Approved,
}

/**
 * The customer's answer to the surcharge notice.
 */
enum class SurchargeConsentResult {
    APPROVED,
    DECLINED,
}
