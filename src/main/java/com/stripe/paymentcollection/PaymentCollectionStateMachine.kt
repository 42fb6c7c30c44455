/*
 * Extends the generic StateMachine with one handler per state. The base calls enter, exit and
 * update, and each call is routed to the handler keyed by that state; a state without a handler
 * only logs. Every handler gets this machine as its back reference at construction, so its
 * yieldEvent and transitionTo come back here. The card choice completion log opens on the enter
 * with no previous state and closes on entering COLLECTION_COMPLETE or CANCEL.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.manualentry.ManualEntryResult
import com.stripe.hardware.paymentcollection.PaymentConfirmationResult
import com.stripe.hardware.tipping.TippingSelectionResult
import com.stripe.paymentcollection.PaymentCollectionState.CANCEL
import com.stripe.paymentcollection.PaymentCollectionState.COLLECTION
import com.stripe.paymentcollection.PaymentCollectionState.COLLECTION_COMPLETE
import com.stripe.paymentcollection.log.PaymentCollectionLogger
import com.stripe.statemachine.StateMachine

/**
 * Runs a payment collection through the handlers of its states, hands every event they yield to
 * onEvent, logs transitions and data changes, and times the transaction for card choice metrics
 * from start until COLLECTION_COMPLETE or CANCEL.
 */
class PaymentCollectionStateMachine(
    handlers: List<PaymentCollectionStateHandler>,
    initialState: PaymentCollectionState,
    initialData: PaymentCollectionData,
    private val logger: PaymentCollectionLogger,
    private val onEvent: (PaymentCollectionEvent) -> Unit,
) : StateMachine<PaymentCollectionState, PaymentCollectionData>(initialState, initialData) {
    /** A machine run by the library's own handlers: PIN entry, payment confirmation and online confirmation. */
    constructor(
        timer: PaymentCollectionStateTimer,
        initialState: PaymentCollectionState,
        initialData: PaymentCollectionData,
        logger: PaymentCollectionLogger,
        onEvent: (PaymentCollectionEvent) -> Unit,
    ) : this(
        listOf(PinEntryHandler(timer, logger), PaymentConfirmationHandler(timer, logger), OnlineConfirmationHandler(timer, logger)),
        initialState, initialData, logger, onEvent,
    )

    /**
     * Sets the back reference before indexing. If two handlers share a state, both get the
     * machine, but associateBy keeps only the last one.
     */
    private val handlers = handlers.onEach { it.stateMachine = this }.associateBy { it.state }

    override fun enter(state: PaymentCollectionState, previousState: PaymentCollectionState?) {
        // A null previous state marks the first entry, so the completion log opens before any
        // handler runs.
        if (previousState == null) logger.cardChoiceSelectionLogger.openTransactionCompletionLog(data)
        handlers[state]?.onEnter(data, previousState)
        // Closed after the handler's onEnter, so any data it changes on entering is in the log.
        if (state == COLLECTION_COMPLETE || state == CANCEL) logger.cardChoiceSelectionLogger.closeTransactionCompletionLog(data)
    }

    override fun exit(state: PaymentCollectionState, nextState: PaymentCollectionState, reason: String?) {
        // For example, "COLLECTION -> CANCEL: Canceled by customer."; a null reason leaves just
        // the arrow.
        logger.logWriter.i(TAG, "$state -> $nextState${reason?.let { ": $it" } ?: ""}")
        handlers[state]?.onExit(nextState)
    }

    override fun update(state: PaymentCollectionState, oldData: PaymentCollectionData) {
        // By the time update runs, data already holds the new value, so the diff is new against
        // old. It is logged before the handler sees the change.
        val (changed, previous) = data.findDiff(oldData)
        logger.logWriter.d(TAG, "Data $previous -> $changed")
        handlers[state]?.onPaymentCollectionDataUpdate(data, oldData)
    }

    internal fun yieldEvent(event: PaymentCollectionEvent) {
        // Only the logging depends on shouldLog; onEvent receives every event.
        if (event.shouldLog) logger.logWriter.d(TAG, "Event $event")
        onEvent(event)
    }

    internal fun updateDataWithoutCallback(data: PaymentCollectionData) {
        // Skips update, so no handler hears of this change and no diff is logged.
        this.data = data
    }

    fun setSelectedApplicationIndex(index: Int) {
        updateData { it.copy(selectedApplicationIndex = index) }
        // Closed after the update, so the log sees the selected index.
        logger.cardChoiceSelectionLogger.closeApplicationSelectionLog(data)
    }

    fun setManualEntryResult(result: ManualEntryResult) = updateData { it.copy(manualEntryResult = result) }

    fun returnToCardPaymentMethodCollection() = transitionTo(COLLECTION, "Returned to card collection.")

    /**
     * The when is used as an expression, so it must cover every PaymentConfirmationResult; adding
     * a new constant will not compile until it is handled here.
     */
    fun setUserPaymentConfirmationResult(result: PaymentConfirmationResult) = updateData {
        it.copy(
            userPaymentConfirmationStatus = when (result) {
                PaymentConfirmationResult.CONFIRMED -> UserPaymentConfirmationStatus.Completed(true)
                PaymentConfirmationResult.CHANGE_APPLICATION -> UserPaymentConfirmationStatus.ChangeApplication
            }
        )
    }

    fun resetTipSelection() = updateData { it.copy(tippingSelectionResult = null) }

    fun setTippingSelectionResult(result: TippingSelectionResult) = updateData { it.copy(tippingSelectionResult = result) }

    /**
     * Goes back to COLLECTION, just like returnToCardPaymentMethodCollection; only the logged
     * reason differs.
     */
    fun setUserRetryRequested() = transitionTo(COLLECTION, "Retry requested by user.")

    private companion object {
        const val TAG = "PaymentCollection"
    }
}
