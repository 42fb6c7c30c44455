package com.stripe.stripeterminal.external.models

/** Whether the terminal is online: the same type as [Reader.NetworkStatus]. */
typealias NetworkStatus = Reader.NetworkStatus
