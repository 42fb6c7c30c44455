package com.stripe.stripeterminal.external.models

/** How an intent may be processed while the terminal is offline. */
enum class OfflineBehavior
