package com.stripe.jvmcore.clientlogger.observabilitydata

import com.stripe.logwriter.LogWriter

/**
 * Logs the failures of reading or writing the Wire messages of the queue file [fileName].
 */
class WireLogger(private val logWriter: LogWriter, private val fileName: String) {
  /**
   * Prefixed with the file name, so failures of different queue files can be told apart.
   */
  fun e(msg: String, t: Throwable) = logWriter.e(TAG, "$fileName: $msg", t)

  private companion object {
    const val TAG = "WireLogger"
  }
}
