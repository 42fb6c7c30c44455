/*
 * Runs the ONLINE_CONFIRMATION state of the payment collection state machine. On entry it emits a
 * processing event and then runs the same update check used for later data changes, so a
 * confirmation that is already present is acted on at once. Each update chooses the next state in
 * a fixed priority order, or stays put. On exit, the confirm result is logged depending on whether
 * a charge attempt was recorded.
 */
package com.stripe.paymentcollection

import com.stripe.paymentcollection.log.PaymentCollectionLogger
import com.stripe.paymentcollection.surchargeconsent.SurchargeConfirmData
import com.stripe.paymentcollection.surchargeconsent.SurchargeConsentState
import com.stripe.statemachine.StateMachine

/**
 * This handler is responsible for handling [PaymentCollectionState.ONLINE_CONFIRMATION] and processing
 * the confirmation of an online payment.
 */
internal class OnlineConfirmationHandler(
    timer: PaymentCollectionStateTimer,
    logger: PaymentCollectionLogger
): PaymentCollectionStateHandler(state = PaymentCollectionState.ONLINE_CONFIRMATION, timer, logger) {

    override fun onEnter(data: PaymentCollectionData?, lastState: PaymentCollectionState?) {
        super.onEnter(data, lastState)
        // With null data, no processing event is emitted and no transition check runs; the handler
        // waits for a data update.
        data?.let {
            yieldEvent(createPresentProcessingEvent(data = it))
            // Handle the case where the confirmation was already received.
            onPaymentCollectionDataUpdate(data = it, oldData = data)
        }
    }

    override fun onExit(nextState: PaymentCollectionState) {
        super.onExit(nextState)
        // The result is only logged here when no charge attempt was received.
        data?.let { safeData ->
            if (safeData.chargeAttempt == null) {
                discreteEventLogger.logOnlineConfirmResult(safeData)
            }
        }
    }

    override fun onPaymentCollectionDataUpdate(
        data: PaymentCollectionData,
        oldData: PaymentCollectionData?
    ) {
        super.onPaymentCollectionDataUpdate(data, oldData)
        // Order matters: if surcharge consent is pending and DCC is also requested,
        // SURCHARGE_CONSENT wins, and DCC_SELECTION is only chosen once consent is no longer
        // pending.
        if (data.surchargeConfirmData?.surchargeConsentState == SurchargeConsentState.ConsentPending) {
            transitionTo(nextState = PaymentCollectionState.SURCHARGE_CONSENT)
        } else if (data.dynamicCurrencyConversionSelectionStatus == DynamicCurrencyConversionSelectionStatus.Requested) {
            transitionTo(nextState = PaymentCollectionState.DCC_SELECTION)
        } else {
            // A charge attempt moves the flow to COLLECTION_COMPLETE only when neither surcharge
            // consent nor DCC selection is outstanding. With no charge attempt, no transition
            // happens.
            data.chargeAttempt?.let {
                transitionTo(
                    nextState = PaymentCollectionState.COLLECTION_COMPLETE,
                    reason = "Received payment confirmation."
                )
            }
        }
    }
}
