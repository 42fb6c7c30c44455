package com.stripe.logwriter

/**
 * Where the library's components write their log lines, each under a tag.
 */
interface LogWriter {
    fun d(tag: String, msg: String)

    fun i(tag: String, msg: String)

    fun w(tag: String, msg: String)

    fun e(tag: String, msg: String)

    /**
     * Carries the throwable so that it can be logged along with the message.
     */
    fun e(tag: String, msg: String, t: Throwable)
}
