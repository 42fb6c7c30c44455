package com.stripe.stripeterminal.internal.common.introspection

import com.stripe.stripeterminal.external.models.TerminalException

/** Checks that the device's location services allow Terminal to run. */
interface LocationServicesValidator {
    /**
     * Returns normally when allowed; otherwise throws rather than returning a flag.
     */
    @Throws(TerminalException::class)
    fun validateLocationServices()
}
