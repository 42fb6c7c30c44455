/*
 * Runs the PIN-entry step of payment collection. Each data update is first checked for a change of
 * PinEntryStatus. It is then checked for authorization data, a decline, card removal, renewed
 * waiting for a card and a confirmation request. The first rule that matches yields an event
 * and/or transitions to another state. If none matches, the PIN screen is presented again with the
 * current asterisk count, retry reason and sound. The PIN-entry stage log is opened when PIN is
 * requested and closed on success, on failure or on leaving for CANCEL. Entry replays the current
 * data with no old data, so it is handled as a fresh status change.
 */
package com.stripe.paymentcollection

import com.stripe.currency.Amount
import com.stripe.hardware.emv.TransactionResult
import com.stripe.hardware.paymentcollection.ContactCardSlotState
import com.stripe.hardware.paymentcollection.PinEntryAccessibilityData
import com.stripe.hardware.paymentcollection.PinEntryModel
import com.stripe.hardware.paymentcollection.PinEntryRetryReason
import com.stripe.hardware.paymentcollection.PinEntryStatus
import com.stripe.hardware.paymentcollection.PinSound
import com.stripe.paymentcollection.PaymentCollectionState.CANCEL
import com.stripe.paymentcollection.PaymentCollectionState.COLLECTION
import com.stripe.paymentcollection.PaymentCollectionState.PAYMENT_CONFIRMATION
import com.stripe.paymentcollection.PaymentCollectionState.PREPARE_TO_COLLECT_AGAIN
import com.stripe.paymentcollection.PaymentCollectionState.PROCESSING
import com.stripe.paymentcollection.log.PaymentCollectionLogger
import com.stripe.paymentcollection.metrics.PinEntryFailureReason
import com.stripe.paymentcollection.metrics.Result

class PinEntryHandler(
    timer: PaymentCollectionStateTimer,
    logger: PaymentCollectionLogger
) : PaymentCollectionStateHandler(
        PaymentCollectionState.PIN_ENTRY,
        timer,
        logger
    ) {

    override fun onEnter(data: PaymentCollectionData?, previousState: PaymentCollectionState?) {
        super.onEnter(data, previousState)

        data?.also { onPaymentCollectionDataUpdate(it, null) }
    }

    override fun onExit(to: PaymentCollectionState) {
        super.onExit(to)

        // Only a move to CANCEL closes the log here, as merchant-cancelled; data must be non-null
        // at that point or the !! throws.
        if (to == CANCEL) {
            stageEventLogger.closePinEntryLog(
                result = Result.FAILURE,
                data!!,
                failureReason = PinEntryFailureReason.MERCHANT_CANCELLED
            )
        }
    }

    private fun generateStartPinEntryEvent() {
        yieldEvent(StartPinEntryEvent)
    }

    private fun generateUserInteractionEvent(
        amount: Amount,
        pinAsterisks: Int,
        selectedLanguage: String?,
        pinEntryRetryReason: PinEntryRetryReason?,
        enableCustomerCancellation: Boolean,
        accessibilityData: PinEntryAccessibilityData,
        pinSound: PinSound,
        applicationLabel: String?,
        pinEntryDisplayAmount: Amount?
    ) {
        yieldEvent(
            PresentPinEntryEvent(
                PinEntryModel(
                    amount,
                    pinAsterisks,
                    selectedLanguage,
                    pinEntryRetryReason,
                    enableCustomerCancellation,
                    accessibilityData,
                    pinSound,
                    applicationLabel,
                    pinEntryDisplayAmount
                )
            )
        )
    }

    /**
     * Gives the change in asterisks since the previous data: going from 3 to 4 gives 1. With no
     * old data the full count is used, so entering with 4 gives 4.
     */
    private fun getPinEntryAccessibilityData(newData: PaymentCollectionData, oldData: PaymentCollectionData?) =
        PinEntryAccessibilityData(newData.pinAsterisks - (oldData?.pinAsterisks ?: 0))

    override fun onPaymentCollectionDataUpdate(newData: PaymentCollectionData, oldData: PaymentCollectionData?) {
        super.onPaymentCollectionDataUpdate(newData, oldData)

        // Status-specific actions run only when the status differs from the old one; a repeated
        // status skips straight to the general checks below. On entry oldData is null, so any
        // status counts as changed.
        if (newData.pinEntryStatus != oldData?.pinEntryStatus) {
            when (newData.pinEntryStatus) {
                PinEntryStatus.Success -> {
                    // The screen is shown one last time with the correct-PIN sound before leaving
                    // for PROCESSING.
                    generateUserInteractionEvent(
                        newData.amount,
                        newData.pinAsterisks,
                        newData.selectedLanguage,
                        newData.pinEntryStatus.pinEntryRetryReason,
                        newData.enableCustomerCancellation,
                        getPinEntryAccessibilityData(newData, oldData),
                        PinSound.CORRECT,
                        newData.applicationLabel,
                        newData.pinEntryDisplayAmount
                    )
                    transitionTo(PROCESSING, "PIN verified.")
                    stageEventLogger.closePinEntryLog(Result.SUCCESS, newData)
                    return
                }
                is PinEntryStatus.Requested -> {
                    // There is no return here: after starting entry, control falls through to the
                    // general checks and, if none of them match, ends by presenting the screen.
                    generateStartPinEntryEvent()
                    stageEventLogger.openPinEntryLog()
                }
                PinEntryStatus.ReselectApplication -> {
                    // Only a correctly inserted card moves on; otherwise the handler stays in this
                    // state and presents nothing.
                    if (newData.cardSlotState == ContactCardSlotState.CARD_INSERTED_CORRECTLY) {
                        transitionTo(PROCESSING, "Application selection requested by user.")
                    }
                    return
                }
                PinEntryStatus.Cancel -> {
                    stageEventLogger.closePinEntryLog(Result.FAILURE, newData, PinEntryFailureReason.CUSTOMER_CANCELLED)
                    // If the device cannot retry after a cancel, the hardware transaction is
                    // cancelled. Otherwise non-girocard flows prepare to collect again, and
                    // girocard flows with retry support take no action here.
                    when {
                        !newData.deviceCapability.retryUponPinCancel -> yieldEvent(HardwareTransactionCancelledEvent)
                        !newData.sposGirocardEnabled -> transitionTo(PREPARE_TO_COLLECT_AGAIN, "PIN entry canceled.")
                    }
                    return
                }
                PinEntryStatus.IccRemoved, PinEntryStatus.Timeout -> {
                    stageEventLogger.closePinEntryLog(Result.FAILURE, newData)
                    if (!newData.sposGirocardEnabled) {
                        transitionTo(PREPARE_TO_COLLECT_AGAIN, "PIN entry aborted.")
                    }
                    return
                }
                PinEntryStatus.Bypass -> {
                    stageEventLogger.closePinEntryLog(Result.FAILURE, newData)
                }
                // These failures only close the log and then fall through, so unless a later check
                // matches, the screen is presented again with a retry reason.
                PinEntryStatus.WrongPinLength, PinEntryStatus.IncorrectPin, PinEntryStatus.CardError -> {
                    stageEventLogger.closePinEntryLog(Result.FAILURE, newData)
                }
                PinEntryStatus.NotRequested, PinEntryStatus.Entered -> {
                    // no change
                }
            }
        }

        // Online authorization data with a status other than Requested counts as PIN entered,
        // whatever the status is, and leads to PROCESSING with the log closed as a success.
        if (newData.onlineAuthorizationData != null &&
            newData.pinEntryStatus !is PinEntryStatus.Requested
        ) {
            transitionTo(PROCESSING, "PIN entered.")
            stageEventLogger.closePinEntryLog(Result.SUCCESS, newData)
            return
        }

        if (newData.isDeclined ||
            newData.hardwareTransactionResult == TransactionResult.Result.TERMINATED ||
            (newData.sposGirocardEnabled && newData.isIccCardRemoved)
        ) {
            // Cancel and Timeout can reach here when the status has not changed since the last
            // update; for example, Timeout produces "PIN entry aborted. Prepare to collect again."
            val reason = when (newData.pinEntryStatus) {
                PinEntryStatus.Cancel -> "PIN entry canceled"
                PinEntryStatus.Timeout -> "PIN entry aborted"
                else -> "Transaction declined (${newData.pinEntryStatus})"
            }
            transitionTo(PREPARE_TO_COLLECT_AGAIN, "$reason. Prepare to collect again.")
            return
        }

        // Fires only when isWaitingForCard flips from false to true against a non-null old value
        // while the PIN status is Entered, so it never fires on entry.
        if (newData.isWaitingForCard &&
            oldData?.isWaitingForCard?.not() == true &&
            newData.pinEntryStatus == PinEntryStatus.Entered
        ) {
            updateDataWithoutCallback(newData.copy(isWaitingForCard = true))
            transitionTo(COLLECTION, "Card must be presented again.")
            return
        }

        // A confirmation request hands control to the payment-confirmation state and presents
        // nothing here.
        if (newData.userPaymentConfirmationStatus is UserPaymentConfirmationStatus.Requested) {
            transitionTo(PAYMENT_CONFIRMATION, "Payment confirmation requested.")
            return
        }

        // just show pin entry again if none of the above
        generateUserInteractionEvent(
            newData.amount,
            newData.pinAsterisks,
            newData.selectedLanguage,
            newData.pinEntryStatus.pinEntryRetryReason,
            newData.enableCustomerCancellation,
            getPinEntryAccessibilityData(newData, oldData),
            newData.pinEntryStatus.toPinSound(),
            newData.applicationLabel,
            newData.pinEntryDisplayAmount
        )
    }
}
