package com.stripe.loggingmodels

/**
 * Told about exceptions the logging machinery catches instead of throwing.
 */
fun interface LoggerExceptionListener {
    /**
     * Its only abstract method, so a lambda can serve as the listener.
     */
    fun onException(exception: Throwable)
}
