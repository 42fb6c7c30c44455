/*
 * Implements LogWriter by passing each tag and message unchanged to the android.util.Log method of
 * the same level; the three-argument e passes the throwable on too.
 */
package com.stripe.logwriter

import android.util.Log

/**
 * Writes each line to the Android log.
 */
class AndroidLogWriter : LogWriter {
    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun e(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }
}
