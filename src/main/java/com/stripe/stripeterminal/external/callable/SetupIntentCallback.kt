package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.SetupIntent

/** Told the setup intent that an operation produced, or its failure. */
interface SetupIntentCallback : ErrorCallback {
    /**
     * Receives the resulting intent; failures arrive through the inherited onFailure.
     */
    fun onSuccess(setupIntent: SetupIntent)
}
