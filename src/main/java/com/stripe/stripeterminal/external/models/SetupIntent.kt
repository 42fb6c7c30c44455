package com.stripe.stripeterminal.external.models

import com.stripe.stripeterminal.internal.models.PaymentMethodData

/**
 * A setup intent: online it has an [id]; collected offline it has the id of its [offlineDetails].
 */
class SetupIntent(
    val id: String?,
    val offlineDetails: OfflineDetails? = null,
    val offlineBehavior: OfflineBehavior? = null,
) {
    var paymentMethodData: PaymentMethodData? = null

    /**
     * Set apart from offlineDetails; the constructor derives neither from the other.
     */
    var collectedOffline: Boolean = false
}
