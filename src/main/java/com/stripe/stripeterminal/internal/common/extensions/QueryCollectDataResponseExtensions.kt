/*
 * Turns a QueryCollectDataResponse into a sealed result holding an NFC UID, collected reader data,
 * or a TerminalException.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.model.rest.ReaderCollectedData
import com.stripe.proto.model.sdk.Error
import com.stripe.stripeterminal.external.models.TerminalException

object QueryCollectDataResponseExtensions {
    sealed class QueryCollectDataResponseResult {
        data class Success(val collectedData: ReaderCollectedData) : QueryCollectDataResponseResult()

        data class NfcSuccess(val nfcUid: String) : QueryCollectDataResponseResult()

        data class Error(val exception: TerminalException) : QueryCollectDataResponseResult()
    }

    fun QueryCollectDataResponse.toResult(): QueryCollectDataResponseResult {
        val nfcUid = nfc_uid

        // An NFC UID takes precedence: if both nfc_uid and collected_data are set, only the UID is
        // returned.
        return if (nfcUid != null) {
            QueryCollectDataResponseResult.NfcSuccess(nfcUid)
        } else {
            val collectedData = collected_data
            if (collectedData != null) {
                QueryCollectDataResponseResult.Success(collectedData)
            } else {
                // A top-level error wins over the one nested in error_response; when neither data
                // field is set, this branch still builds an Error result even if both errors are
                // null.
                val error: Error? = error ?: error_response?.error
                val exception = error_response?.wrapped_error.convertJackRabbitErrorToTerminalException(error)

                QueryCollectDataResponseResult.Error(exception)
            }
        }
    }
}
