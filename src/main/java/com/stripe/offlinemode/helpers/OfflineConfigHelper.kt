package com.stripe.offlinemode.helpers

/** What the account's offline configuration allows. */
class OfflineConfigHelper(
    @Volatile var isOfflineModeEnabled: Boolean = false,
    @Volatile var isDeferredAuthorizationCountry: Boolean = false,
)
