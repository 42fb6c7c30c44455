package com.stripe.paymentcollection

import com.stripe.paymentcollection.log.PaymentCollectionLogger

/**
 * The handler of one payment collection state. The state machine enters it, passes it each data
 * change while its state is current, and exits it; the handler answers with events, data and
 * transitions. Overrides call super first, which keeps [data] current.
 */
abstract class PaymentCollectionStateHandler(
    val state: PaymentCollectionState,
    protected val timer: PaymentCollectionStateTimer,
    logger: PaymentCollectionLogger,
) {
    /**
     * Set by the state machine's constructor for each handler it is given. Using it before then
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var stateMachine: PaymentCollectionStateMachine

    /**
     * The data last passed in or stored; kept after exit.
     */
    protected var data: PaymentCollectionData? = null
        /**
         * Only the handler sets it, through onEnter, data updates and updateDataWithoutCallback.
         */
        private set

    protected val stageEventLogger = logger.stageEventLogger
    protected val discreteEventLogger = logger.discreteEventLogger
    protected val cardChoiceSelectionLogger = logger.cardChoiceSelectionLogger

    /**
     * A null previousState means this is the machine's first state.
     */
    open fun onEnter(data: PaymentCollectionData?, previousState: PaymentCollectionState?) {
        this.data = data
    }

    open fun onExit(nextState: PaymentCollectionState) {}

    /**
     * Called only while this handler's state is current.
     */
    open fun onPaymentCollectionDataUpdate(data: PaymentCollectionData, oldData: PaymentCollectionData?) {
        this.data = data
    }

    fun yieldEvent(event: PaymentCollectionEvent) = stateMachine.yieldEvent(event)

    fun transitionTo(nextState: PaymentCollectionState, reason: String? = null) = stateMachine.transitionTo(nextState, reason)

    /**
     * Stores data as the current data without calling back any handler.
     */
    fun updateDataWithoutCallback(data: PaymentCollectionData) {
        // Set here too, because the machine won't call back onPaymentCollectionDataUpdate.
        this.data = data
        stateMachine.updateDataWithoutCallback(data)
    }

    /**
     * When the hardware has already ended the transaction, moves on to PROCESSING, which handles
     * its result, and returns true.
     */
    fun checkForPrematureTransactionCompletionAndTransitionIfNeeded(data: PaymentCollectionData): Boolean {
        // Without a hardware result, returns false and leaves the state as it is.
        val result = data.hardwareTransactionResult ?: return false
        transitionTo(PaymentCollectionState.PROCESSING, "Transaction ended early ($result).")
        return true
    }
}

/**
 * The per-state timer handed to each handler. No handler here reads it: a state that times out is
 * reported through isTimedOut in the data.
 */
class PaymentCollectionStateTimer
