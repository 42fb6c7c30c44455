/*
 * Drives the payment-confirmation step of payment collection. On entry and on every data update it
 * reads the user confirmation status and takes one of three paths. It may yield
 * SendFinalConfirmEvent and move to PROCESSING, start application reselection, or ask for the
 * confirmation screen to be presented. A final outcome is written into the shared data as
 * Completed before its event is yielded. The card-choice log is opened in onEnter and closed in
 * onExit, so the two hooks bracket the time spent in this state.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.PaymentConfirmationModel
import com.stripe.hardware.paymentcollection.PinEntryStatus
import com.stripe.paymentcollection.PaymentCollectionState.PROCESSING
import com.stripe.paymentcollection.log.PaymentCollectionLogger

class PaymentConfirmationHandler(
    timer: PaymentCollectionStateTimer,
    private val logger: PaymentCollectionLogger
) : PaymentCollectionStateHandler(
        PaymentCollectionState.PAYMENT_CONFIRMATION,
        timer,
        logger
    ) {

    override fun onEnter(data: PaymentCollectionData?, previousState: PaymentCollectionState?) {
        super.onEnter(data, previousState)

        data?.let {
            cardChoiceSelectionLogger.openPaymentConfirmationLog(it)
            // Passing the same object as new and old data makes entry decide on the current data
            // at once; this handler's own logic reads only newData.
            onPaymentCollectionDataUpdate(it, it)
        }
    }

    override fun onExit(to: PaymentCollectionState) {
        super.onExit(to)

        data?.let {
            cardChoiceSelectionLogger.closePaymentConfirmationLog(it)
        }
    }

    private fun generateApplicationSelectionEvent() {
        yieldEvent(RequestApplicationSelectionEvent)
    }

    private fun generateUserInteractionEvent(paymentConfirmationModel: PaymentConfirmationModel) {
        yieldEvent(PresentPaymentConfirmationEvent(paymentConfirmationModel))
    }

    private fun yieldFinalConfirmationEvent(confirmed: Boolean) {
        // The status is stored as Completed before the event goes out, so the held data matches
        // the decision that was sent.
        data?.also { updateDataWithoutCallback(it.copy(userPaymentConfirmationStatus = UserPaymentConfirmationStatus.Completed(confirmed))) }
        yieldEvent(SendFinalConfirmEvent(confirmed))
    }

    override fun onPaymentCollectionDataUpdate(newData: PaymentCollectionData, oldData: PaymentCollectionData?) {
        super.onPaymentCollectionDataUpdate(newData, oldData)

        val isUserConfirmationSkipped =
            newData.userPaymentConfirmationStatus is UserPaymentConfirmationStatus.NotRequested
        // True when confirmation was requested but a PIN step took place (any PIN status other
        // than NotRequested) or there is no application label to show; such cases are confirmed
        // with true below, without presenting a screen.
        val isPinExplicitConfirmationNeeded =
            newData.userPaymentConfirmationStatus is UserPaymentConfirmationStatus.Requested &&
                (
                    newData.pinEntryStatus != PinEntryStatus.NotRequested ||
                        newData.applicationLabel.isNullOrEmpty()
                    )
        val isApplicationReselectionRequested =
            newData.userPaymentConfirmationStatus is UserPaymentConfirmationStatus.ChangeApplication
        val isConfirmationCompleted =
            newData.userPaymentConfirmationStatus is UserPaymentConfirmationStatus.Completed

        // Branch order matters: cancellation is checked before every status, so a cancelled
        // payment whose status is Completed(true) still sends false.
        when {
            newData.isCancelled -> {
                yieldFinalConfirmationEvent(false)
                transitionTo(PROCESSING, "Payment is cancelled.")
            }
            isUserConfirmationSkipped -> transitionTo(PROCESSING, "Does not need confirmation.")
            isPinExplicitConfirmationNeeded -> {
                yieldFinalConfirmationEvent(true)
                transitionTo(PROCESSING, "Explicit confirmation after pin not needed.")
            }
            isConfirmationCompleted -> {
                yieldFinalConfirmationEvent(
                    confirmed = (newData.userPaymentConfirmationStatus as UserPaymentConfirmationStatus.Completed).confirmed
                )
                transitionTo(PROCESSING, "Payment confirmation completed.")
            }
            isApplicationReselectionRequested -> {
                cardChoiceSelectionLogger.openApplicationSelectionLog(newData)

                // The stored status becomes ApplicationSelectionRequested, so it no longer reads
                // ChangeApplication once selection has been requested.
                updateDataWithoutCallback(
                    newData.copy(userPaymentConfirmationStatus = UserPaymentConfirmationStatus.ApplicationSelectionRequested)
                )
                generateApplicationSelectionEvent()
                transitionTo(PROCESSING)
            }
            else -> {
                // If this check reports that it has already handled the transition, nothing is
                // presented.
                if (checkForPrematureTransactionCompletionAndTransitionIfNeeded(newData)) return

                // A Requested status only gets here with PinEntryStatus.NotRequested and a
                // non-empty label; statuses not matched above also land here, and a null label is
                // sent as an empty string.
                generateUserInteractionEvent(
                    PaymentConfirmationModel(
                        newData.amount,
                        newData.applicationLabel ?: "",
                        newData.enableCustomerCancellation
                    )
                )
            }
        }
    }
}
