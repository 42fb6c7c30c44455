package com.stripe.stripeterminal.internal.common.log

import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.adapter.requireOnlineOrOfflineId

/** The start of a public operation: its [method], and the intent it works on if any. */
internal data class SdkRequest(val method: String, val intentId: String? = null) : ApplicationTrace {
    companion object {
        fun printToEmbeddedPrinter() = SdkRequest("printToEmbeddedPrinter")

        /**
         * requireOnlineOrOfflineId throws INVALID_REQUIRED_PARAMETER for an intent with no id, so
         * building this trace can throw.
         */
        fun collectSetupIntentPaymentMethod(intent: SetupIntent) =
            SdkRequest("collectSetupIntentPaymentMethod", intent.requireOnlineOrOfflineId())
    }
}

/** The end of a public operation: its [outcome], with the intent id or error code. */
internal data class SdkResponse(val outcome: String, val detail: String? = null) : ApplicationTraceResult {
    companion object {
        fun success() = SdkResponse("success")

        fun success(intent: SetupIntent) = SdkResponse("success", intent.requireOnlineOrOfflineId())

        /**
         * Records only the error code's name, not the message.
         */
        fun failure(e: TerminalException) = SdkResponse("failure", e.errorCode.name)

        fun canceled() = SdkResponse("canceled")
    }
}
