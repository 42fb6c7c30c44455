package com.stripe.paymentcollection.log

import com.stripe.logwriter.LogWriter
import com.stripe.paymentcollection.PaymentCollectionData
import com.stripe.paymentcollection.metrics.CardChoiceSelectionLogger
import com.stripe.paymentcollection.metrics.PinEntryFailureReason
import com.stripe.paymentcollection.metrics.Result
import kotlin.time.TimeMark
import kotlin.time.TimeSource

/**
 * The loggers of one payment collection, shared by its state machine and handlers.
 */
class PaymentCollectionLogger(
    val logWriter: LogWriter,
    val cardChoiceSelectionLogger: CardChoiceSelectionLogger,
) {
    /**
     * Built per collection, so PIN timing state is never shared between collections.
     */
    val stageEventLogger = StageEventLogger(logWriter)
    val discreteEventLogger = DiscreteEventLogger(logWriter)
}

/**
 * Times the PIN entry stage from open to close; a failure is written as a warning. A close
 * without an open stage, such as a second close, writes nothing.
 */
class StageEventLogger(private val logWriter: LogWriter) {
    private var pinEntryStart: TimeMark? = null

    fun openPinEntryLog() {
        // A second open restarts the timer.
        pinEntryStart = TimeSource.Monotonic.markNow()
    }

    fun closePinEntryLog(result: Result, data: PaymentCollectionData, failureReason: PinEntryFailureReason? = null) {
        // Cleared before writing, so a repeated close writes nothing.
        val start = pinEntryStart ?: return
        pinEntryStart = null
        val message = "PIN entry $result${failureReason?.let { " ($it)" } ?: ""} after ${start.elapsedNow()}, " +
            "status ${data.pinEntryStatus}"
        if (result.isWarning) logWriter.w(TAG, message) else logWriter.i(TAG, message)
    }
}

class DiscreteEventLogger(private val logWriter: LogWriter) {
    /**
     * Logged at info level whatever the result, cancellation or timeout.
     */
    fun logOnlineConfirmResult(data: PaymentCollectionData) = logWriter.i(
        TAG,
        "Online confirmation ended without charge attempt: result ${data.collectionResultType}, " +
            "cancelled ${data.isCancelled}, timed out ${data.isTimedOut}"
    )
}

private const val TAG = "PaymentCollectionLog"
