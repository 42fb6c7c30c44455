package com.stripe.stripeterminal.external.models

/** What an intent created offline holds until it is forwarded. */
class OfflineDetails(val id: String?)
