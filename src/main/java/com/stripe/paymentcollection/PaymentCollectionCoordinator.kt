/*
 * Turns each customer answer into a change on the shared PaymentCollectionStateMachine. Simple
 * choices only update its data, so the current state's handler reacts through its update callback.
 * Some choices also move the machine to a new state. Each complete* method builds a one-shot
 * completion object from the disposition and invokes it at once. Requests for the screen leave as
 * events through the machine's yieldEvent.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.emv.AccountType
import com.stripe.hardware.manualentry.ManualEntryResult
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus
import com.stripe.hardware.paymentcollection.Disposition
import com.stripe.hardware.paymentcollection.NonCardPaymentMethodsModel
import com.stripe.hardware.paymentcollection.PaymentConfirmationResult
import com.stripe.hardware.paymentcollection.PaymentMethodCollectionResult
import com.stripe.hardware.tipping.TippingSelectionResult
import com.stripe.paymentcollection.PaymentCollectionState.ONLINE_CONFIRMATION
import com.stripe.paymentcollection.log.PaymentCollectionLogger
import com.stripe.paymentcollection.surchargeconsent.SurchargeConsentResult
import com.stripe.paymentcollection.surchargeconsent.SurchargeConsentState
import com.stripe.stripeterminal.external.models.PaymentMethodType

/**
 * Takes the customer's answers to the prompts into the payment collection.
 * paymentMethodTypes are the methods offered, card ones included.
 */
class PaymentCollectionCoordinator(
    private val context: PaymentCollectionContext,
    private val logger: PaymentCollectionLogger,
    private val paymentMethodTypes: List<PaymentMethodType>,
) {
    /**
     * Handed to the completions that take a context, so they act on the same machine as the
     * coordinator.
     */
    class PaymentCollectionContext(val paymentCollectionStateMachine: PaymentCollectionStateMachine)

    private val stateMachine get() = context.paymentCollectionStateMachine

    /**
     * Marks the collection cancelled, so the current state's handler can tell the hardware, and
     * ends it in CANCEL.
     */
    fun cancelPaymentMethodCollectionViaCustomer() {
        // Data first: the update reaches the current handler, and the transition that follows
        // enters CANCEL with isCancelled already true.
        stateMachine.updateData { it.copy(isCancelled = true) }
        stateMachine.transitionTo(PaymentCollectionState.CANCEL, "Canceled by customer.")
    }

    /**
     * Changes data only and makes no transition.
     */
    fun setSelectedAccountType(accountType: AccountType) = stateMachine.updateData { it.copy(accountType = accountType) }

    fun setSelectedDynamicCurrencyConversionCurrency(useConvertedCurrency: Boolean) {
        // The choice is stored before the transition, so ONLINE_CONFIRMATION is entered with the
        // selection already in data.
        stateMachine.updateData {
            it.copy(dynamicCurrencyConversionSelectionStatus = DynamicCurrencyConversionSelectionStatus.Selected(useConvertedCurrency))
        }
        stateMachine.transitionTo(ONLINE_CONFIRMATION, "Currency conversion selected.")
    }

    fun setSelectedNonCardPaymentMethod(paymentMethodType: PaymentMethodType) =
        stateMachine.updateData { it.copy(nonCardPaymentMethodType = paymentMethodType) }

    /**
     * A declined surcharge cancels the payment; an approved one goes back to wait for the charge.
     */
    fun setCompletedSurchargeConsent(result: SurchargeConsentResult) {
        // A declined surcharge takes the cancel path and returns, leaving the surcharge data
        // untouched.
        if (result == SurchargeConsentResult.DECLINED) return cancelPaymentMethodCollectionViaCustomer()
        stateMachine.updateData {
            // When surchargeConfirmData is null, the safe call leaves it null, but the transition
            // below still happens.
            it.copy(surchargeConfirmData = it.surchargeConfirmData?.copy(surchargeConsentState = SurchargeConsentState.Approved))
        }
        stateMachine.transitionTo(ONLINE_CONFIRMATION, "Surcharge approved.")
    }

    /**
     * Offers paymentMethodTypes exactly as given, card types included.
     */
    fun displayNonCardPaymentMethods() =
        stateMachine.yieldEvent(PresentNonCardPaymentMethodsSelectionEvent(NonCardPaymentMethodsModel(paymentMethodTypes)))

    fun requestApplicationSelectionFromCollection() {
        // The new status comes from resolveCardChoiceStatus on the current data rather than being
        // set directly. The log opens after the update, so it records the resolved status.
        stateMachine.updateData { it.copy(cardChoiceSelectionStatus = it.resolveCardChoiceStatus(CardChoiceSelectionStatus.Requested)) }
        logger.cardChoiceSelectionLogger.openApplicationSelectionLog(stateMachine.data)
        // The event goes last, so whoever reacts to it finds the data and log already updated.
        stateMachine.yieldEvent(RequestApplicationSelectionEvent)
    }

    /**
     * Like each complete* method, this builds its completion object and calls invoke at once; the
     * coordinator keeps no reference to it.
     */
    fun completePaymentConfirmation(disposition: Disposition<PaymentConfirmationResult>) =
        PaymentConfirmationCompletion(disposition, context, this)()

    fun completeApplicationSelection(disposition: Disposition<Int>) = ApplicationSelectionCompletion(disposition, context, this)()

    fun completeAccountTypeSelection(disposition: Disposition<AccountType>) = AccountTypeSelectionCompletion(disposition, this)()

    fun completeDynamicCurrencyConversion(disposition: Disposition<Boolean>) = DynamicCurrencyConversionCompletion(disposition, this)()

    fun completeManualEntry(disposition: Disposition<ManualEntryResult>) = ManualEntryCompletion(disposition, context, this)()

    fun completePaymentMethodCollection(disposition: Disposition<PaymentMethodCollectionResult>) =
        PaymentMethodCollectionCompletion(disposition, this, context)()

    fun completeSurchargeConsent(disposition: Disposition<SurchargeConsentResult>) = SurchargeConsentCompletion(disposition, this)()

    fun completeTippingSelection(disposition: Disposition<TippingSelectionResult>) = TippingSelectionCompletion(disposition, context, this)()

    fun completeUserRetry(disposition: Disposition<Unit>) = UserRetryCompletion(disposition, context, this)()

    /** Answers [event], the non-card methods offered, with the customer's selection. */
    fun completeNonCardPaymentMethodSelection(disposition: Disposition<PaymentMethodType>, event: UserInteractionEvent) =
        NonCardPaymentMethodSelection(disposition, this, event, context)()
}
