package com.stripe.jvmcore.logging.terminal.log

/**
 * Logger of the terminal SDK: plain messages, and the start and end of each operation, traced as
 * [T] and ended with a result [R].
 */
interface SimpleLogger<T, R> {
    fun d(message: String)

    fun w(e: Throwable, message: String)

    /**
     * An operation starts with a trace and ends with a result, each under a tag.
     */
    fun startOperation(trace: T, tag: String)

    fun endOperation(result: R, tag: String)
}
