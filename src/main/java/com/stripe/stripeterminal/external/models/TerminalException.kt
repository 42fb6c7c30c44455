package com.stripe.stripeterminal.external.models

/**
 * A failure of a terminal operation, with its [errorCode].
 */
class TerminalException(
    val errorCode: TerminalErrorCode,
    val errorMessage: String,
    cause: Throwable? = null,
) : Exception(errorMessage, cause)
