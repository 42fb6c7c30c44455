/*
 * Describes what a payment-method collection is for, as one of two variants of a sealed class:
 * authenticating the cardholder of an intent, or saving a payment method on a setup intent. Each
 * variant carries the intent id in objectId and a flag for whether the customer may cancel. The
 * setup variant adds the offline settings, the setup intent itself and the redisplay consent.
 */
package com.stripe.transaction

import com.stripe.currency.Amount
import com.stripe.stripeterminal.external.models.AllowRedisplay
import com.stripe.stripeterminal.external.models.OfflineBehavior
import com.stripe.stripeterminal.external.models.OfflineDetails

/** What the reader collects a payment method for. */
sealed class PaymentMethodCollectionType {
    /** Authenticates the cardholder for the intent [objectId]. */
    data class StrongCustomerAuthentication(
        val objectId: String,
        val min_auth_requirement: Requirement,
        val amount: Amount,
        val cardPresentDiscretionaryData: String?,
        val enableCustomerCancellation: Boolean,
    ) : PaymentMethodCollectionType() {
        /**
         * GENERIC is the only level, so every authentication asks for the same requirement.
         */
        enum class Requirement {
            GENERIC,
        }
    }

    /** Saves a payment method on the setup intent [objectId]. */
    data class SetupIntent(
        val objectId: String,
        val manualEntry: Boolean,
        val enableCustomerCancellation: Boolean,
        val isOffline: Boolean,
        val deferredAuthorizationCountry: Boolean,
        val offlineDetails: OfflineDetails?,
        val offlineBehavior: OfflineBehavior?,
        val setupIntent: com.stripe.proto.model.rest.SetupIntent,
        val forcePinEntry: Boolean,
        val allowRedisplay: AllowRedisplay?,
    ) : PaymentMethodCollectionType()
}
