package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.ErrorResponse
import com.stripe.proto.model.sdk.Error
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Turns an error the reader reported into a [TerminalException]: the code named by [error], else
 * STRIPE_API_ERROR for an API error the reader passed on, else GENERIC_READER_ERROR.
 */
internal fun ErrorResponse.WrappedError?.convertJackRabbitErrorToTerminalException(error: Error?): TerminalException {
    // Matches the uppercased code to an enum name, e.g. "not_connected_to_reader" gives
    // NOT_CONNECTED_TO_READER; a null error or code never matches.
    val code = TerminalErrorCode.entries.firstOrNull { it.name == error?.code?.uppercase() }
        ?: if (this != null) TerminalErrorCode.STRIPE_API_ERROR else TerminalErrorCode.GENERIC_READER_ERROR
    // The error's own message wins over the wrapper's; blank messages are skipped.
    val message = listOfNotNull(error?.message, this?.message).firstOrNull { it.isNotBlank() }
        ?: "The reader reported an error."
    return TerminalException(code, message)
}
