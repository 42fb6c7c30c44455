/*
 * Drives PaymentCollectionStateMachine through its states with PaymentCollectionCoordinator
 * completions. Each test checks the current state and data, the events passed to the sink, and the
 * lines written through a recording LogWriter, which also receives the card choice health logs.
 * Every machine is started on creation, so the entry work of its first state runs at once.
 * Machines built in one test share the events and lines lists, which is why some tests clear them
 * before building the next machine. The helper extensions and DefaultCardChoiceSelectionLogger are
 * also checked on their own.
 */
package com.stripe.paymentcollection

import com.stripe.currency.Amount
import com.stripe.currency.CurrencyCode
import com.stripe.hardware.emv.AccountType
import com.stripe.hardware.emv.EmvApplication
import com.stripe.hardware.emv.TlvMap
import com.stripe.hardware.emv.TransactionResult
import com.stripe.hardware.magstripe.MagStripeReadSuccess
import com.stripe.hardware.manualentry.ManualEntryResult
import com.stripe.hardware.paymentcollection.ApplicationSelectionRequestedResult
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus
import com.stripe.hardware.paymentcollection.ContactCardSlotState
import com.stripe.hardware.paymentcollection.DisplayNonCardPaymentMethodsResult
import com.stripe.hardware.paymentcollection.Disposition
import com.stripe.hardware.paymentcollection.EditTipResult
import com.stripe.hardware.paymentcollection.PaymentConfirmationModel
import com.stripe.hardware.paymentcollection.PaymentConfirmationResult
import com.stripe.hardware.paymentcollection.PinEntryOptions
import com.stripe.hardware.paymentcollection.PinEntryStatus
import com.stripe.hardware.paymentcollection.PinSound
import com.stripe.hardware.tipping.TippingSelectionResult
import com.stripe.loggingmodels.ComponentHealthLogger
import com.stripe.logwriter.LogWriter
import com.stripe.paymentcollection.PaymentCollectionState.*
import com.stripe.paymentcollection.log.PaymentCollectionLogger
import com.stripe.paymentcollection.metrics.DefaultCardChoiceSelectionLogger
import com.stripe.paymentcollection.surchargeconsent.SurchargeConfirmData
import com.stripe.paymentcollection.surchargeconsent.SurchargeConsentResult
import com.stripe.paymentcollection.surchargeconsent.SurchargeConsentState
import com.stripe.stripeterminal.external.models.PaymentMethodType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentCollectionTest {
    /**
     * Each line is prefixed with its level letter so tests can check the level; the tag and the
     * throwable are dropped.
     */
    private val lines = mutableListOf<String>()
    private val logWriter = object : LogWriter {
        override fun d(tag: String, msg: String) { lines += "D $msg" }
        override fun i(tag: String, msg: String) { lines += "I $msg" }
        override fun w(tag: String, msg: String) { lines += "W $msg" }
        override fun e(tag: String, msg: String) { lines += "E $msg" }
        override fun e(tag: String, msg: String, t: Throwable) { lines += "E $msg" }
    }
    /**
     * cardChoice writes through the same logWriter, so its health lines land in lines beside the
     * state machine's own lines.
     */
    private val cardChoice = DefaultCardChoiceSelectionLogger(ComponentHealthLogger(logWriter))
    private val logger = PaymentCollectionLogger(logWriter, cardChoice)
    private val timer = PaymentCollectionStateTimer()
    private val events = mutableListOf<PaymentCollectionEvent>()
    private val amount = Amount(500, CurrencyCode.USD)
    private val requested = PinEntryStatus.Requested(PinEntryOptions.None)

    /**
     * Calling start() runs the first state's entry work, so any events emitted there are already
     * in the list when this returns.
     */
    private fun machine(state: PaymentCollectionState, data: PaymentCollectionData) =
        PaymentCollectionStateMachine(timer, state, data, logger) { events += it }.also { it.start() }

    private fun coordinator(m: PaymentCollectionStateMachine, types: List<PaymentMethodType> = emptyList()) =
        PaymentCollectionCoordinator(PaymentCollectionCoordinator.PaymentCollectionContext(m), logger, types)

    /**
     * Matches substrings across the whole log so far, including lines from other machines built in
     * the same test.
     */
    private fun logged(text: String) = lines.filter { text in it }

    @Test
    fun pinEntryStartsShowsDigitsAndMovesToProcessingOnSuccess() {
        val m = machine(PIN_ENTRY, PaymentCollectionData(amount, pinEntryStatus = requested, applicationLabel = "VISA"))
        m.updateData { it.copy(pinEntryStatus = PinEntryStatus.Entered, pinAsterisks = 2) }
        m.updateData { it.copy(pinEntryStatus = PinEntryStatus.Success) }

        assertEquals(StartPinEntryEvent, events[0])
        // After StartPinEntryEvent every event is a PresentPinEntryEvent: one on entry and one for
        // each data update.
        val screens = events.drop(1).map { (it as PresentPinEntryEvent).model }
        assertEquals(listOf(0, 2, 2), screens.map { it.pinAsterisks })
        // digitsAdded counts only the digits added by that update. It is 2 when the count goes
        // from 0 to 2, then 0 on Success although the count stays at 2.
        assertEquals(listOf(0, 2, 0), screens.map { it.accessibilityData.digitsAdded })
        // Only the Success screen plays the CORRECT sound.
        assertEquals(listOf(PinSound.NONE, PinSound.NONE, PinSound.CORRECT), screens.map { it.pinSound })
        assertEquals("VISA", screens[2].applicationLabel)
        assertEquals(PROCESSING, m.state)
        assertEquals(1, logged("PIN_ENTRY -> PROCESSING: PIN verified.").size)
        assertTrue(logged("PIN entry SUCCESS").single().startsWith("I "))
        // Data changes are logged at debug level as a diff, which here includes the new asterisk
        // count.
        assertTrue(logged("D Data").any { "pinAsterisks=2" in it })
    }

    @Test
    fun pinEntryLeavesForConfirmationWithoutShowingThePinScreenAgain() {
        val m = machine(
            PIN_ENTRY,
            PaymentCollectionData(
                amount, pinEntryStatus = PinEntryStatus.IncorrectPin,
                userPaymentConfirmationStatus = UserPaymentConfirmationStatus.Requested
            )
        )
        // An IncorrectPin status with a pending confirmation request sends the confirmation at
        // once and shows no PIN screen.
        assertEquals(listOf(SendFinalConfirmEvent(true)), events)
        assertEquals(PROCESSING, m.state)
        // The pending request is marked completed with true, and the machine moves on to
        // PROCESSING.
        assertEquals(UserPaymentConfirmationStatus.Completed(true), m.data.userPaymentConfirmationStatus)
    }

    @Test
    fun pinEntryFailuresCloseTheLogOnceAndPickTheNextState() {
        val noRetry = machine(PIN_ENTRY, PaymentCollectionData(amount, pinEntryStatus = requested))
        noRetry.updateData { it.copy(pinEntryStatus = PinEntryStatus.Cancel) }
        assertTrue(HardwareTransactionCancelledEvent in events)
        // Without retryUponPinCancel, a cancel emits HardwareTransactionCancelledEvent and the
        // machine stays in PIN_ENTRY.
        assertEquals(PIN_ENTRY, noRetry.state)
        assertTrue(logged("PIN entry FAILURE (CUSTOMER_CANCELLED)").single().startsWith("W "))

        val retry = machine(PIN_ENTRY, PaymentCollectionData(amount, pinEntryStatus = requested, deviceCapability = DeviceCapability(retryUponPinCancel = true)))
        retry.updateData { it.copy(pinEntryStatus = PinEntryStatus.Cancel) }
        // The same cancel with retryUponPinCancel moves to PREPARE_TO_COLLECT_AGAIN instead.
        assertEquals(PREPARE_TO_COLLECT_AGAIN, retry.state)

        // Cleared so that the counts below see only the bypass machine and the machines built
        // after it.
        lines.clear()
        val bypass = machine(PIN_ENTRY, PaymentCollectionData(amount, pinEntryStatus = requested))
        bypass.updateData { it.copy(pinEntryStatus = PinEntryStatus.Bypass, onlineAuthorizationData = "9F26") }
        assertEquals(PROCESSING, bypass.state)
        // A bypass closes the PIN entry log with exactly one line and moves to PROCESSING.
        assertEquals(1, logged("PIN entry").size)
        // The diff log masks onlineAuthorizationData as *** instead of writing its value.
        assertTrue(logged("D Data").single().contains("onlineAuthorizationData=***"))

        val merchant = machine(PIN_ENTRY, PaymentCollectionData(amount, pinEntryStatus = requested))
        // Leaving PIN_ENTRY through a merchant-driven CANCEL closes the PIN log once, as
        // MERCHANT_CANCELLED.
        merchant.transitionTo(CANCEL)
        assertEquals(1, logged("PIN entry FAILURE (MERCHANT_CANCELLED)").size)

        val declined = machine(PIN_ENTRY, PaymentCollectionData(amount, pinEntryStatus = PinEntryStatus.Entered))
        // A decline while the PIN is Entered is logged with the PIN status inside the message.
        declined.updateData { it.copy(isDeclined = true) }
        assertEquals(1, logged("Transaction declined (Entered). Prepare to collect again.").size)
    }

    @Test
    fun paymentConfirmationShowsTheScreenAndSendsTheCustomersAnswer() {
        val data = PaymentCollectionData(
            amount, applicationLabel = "VISA", enableCustomerCancellation = true,
            cardChoiceSelectionStatus = CardChoiceSelectionStatus.Selected("VISA"),
            userPaymentConfirmationStatus = UserPaymentConfirmationStatus.Requested
        )
        val m = machine(PAYMENT_CONFIRMATION, data)
        // On entry, the confirmation screen receives the amount, the application label and the
        // customer cancellation flag.
        assertEquals(listOf(PresentPaymentConfirmationEvent(PaymentConfirmationModel(amount, "VISA", true))), events)

        // completePaymentConfirmation sends the customer's answer as a final confirm event and
        // moves the machine to PROCESSING.
        coordinator(m).completePaymentConfirmation(Disposition.Completed(PaymentConfirmationResult.CONFIRMED))
        assertEquals(SendFinalConfirmEvent(true), events.last())
        assertEquals(PROCESSING, m.state)
        // The comparison strips the level letter and everything from " in " onward, which holds
        // the elapsed time, leaving the health result and its tags.
        assertEquals(
            "CARD_CHOICE_SELECTION_PAYMENT_CONFIRMATION COMPONENT_HEALTH_RESULT_SUCCESS {lpm_flow=unknown, type=Completed(confirmed=true)}",
            logged("CARD_CHOICE_SELECTION_PAYMENT_CONFIRMATION").single().substringAfter(" ").substringBefore(" in ")
        )

        // Cleared so that the two machines below are checked only on their own events.
        events.clear()
        // Once the hardware transaction has a result, this state skips its screen: no event is
        // emitted and the machine goes straight to PROCESSING.
        val early = machine(PAYMENT_CONFIRMATION, data.copy(hardwareTransactionResult = TransactionResult.Result.TERMINATED))
        assertEquals(PROCESSING, early.state)
        assertTrue(events.isEmpty())

        // A cancelled collection sends a false final confirm instead of showing the screen.
        val cancelled = machine(PAYMENT_CONFIRMATION, data.copy(isCancelled = true))
        assertEquals(listOf(SendFinalConfirmEvent(false)), events)
        assertEquals(PROCESSING, cancelled.state)
    }

    @Test
    fun onlineConfirmationWaitsForSurchargeAndCurrencyThenTheCharge() {
        val m = machine(PROCESSING, PaymentCollectionData(amount, surchargeConfirmData = SurchargeConfirmData(SurchargeConsentState.ConsentPending)))
        // While surcharge consent is still pending, a request for ONLINE_CONFIRMATION lands in
        // SURCHARGE_CONSENT first.
        m.transitionTo(ONLINE_CONFIRMATION)
        assertEquals(SURCHARGE_CONSENT, m.state)
        val c = coordinator(m)
        // Approving the surcharge returns the machine to ONLINE_CONFIRMATION.
        c.completeSurchargeConsent(Disposition.Completed(SurchargeConsentResult.APPROVED))
        assertEquals(ONLINE_CONFIRMATION, m.state)

        // A DCC request that arrives during ONLINE_CONFIRMATION moves to DCC_SELECTION, and
        // completing it returns to ONLINE_CONFIRMATION.
        m.updateData { it.copy(dynamicCurrencyConversionSelectionStatus = DynamicCurrencyConversionSelectionStatus.Requested) }
        assertEquals(DCC_SELECTION, m.state)
        c.completeDynamicCurrencyConversion(Disposition.Completed(true))
        assertEquals(ONLINE_CONFIRMATION, m.state)

        // Only a charge attempt ends online confirmation, with COLLECTION_COMPLETE.
        m.updateData { it.copy(chargeAttempt = "ch_1") }
        assertEquals(COLLECTION_COMPLETE, m.state)
        // The only events are three processing screens, so surcharge and DCC emit nothing through
        // this sink.
        assertEquals(List(3) { PresentProcessingEvent(amount) }, events)
        // The two exits before the charge attempt, to surcharge and to DCC, each log this line;
        // the exit with the charge attempt does not.
        assertEquals(2, logged("Online confirmation ended without charge attempt").size)
    }

    @Test
    fun screenInputStateMovesOnWhenPinIsRequestedUnlessTheDeviceDrivesTheScreen() {
        // A bare handler whose implicit selection moves to PROCESSING, used to see when
        // transitionOnImplicitSelectionIfNeeded acts.
        val handler = object : PaymentCollectionScreenInputStateHandler(COLLECTION, timer, logger) {
            override fun onImplicitSelection(data: PaymentCollectionData) = transitionTo(PROCESSING)
        }
        // This constructor takes the handler list and is not started here. The handler's
        // transitionTo acts on this machine, as the state checks below show.
        val m = PaymentCollectionStateMachine(listOf(handler), COLLECTION, PaymentCollectionData(amount), logger) { }
        val pin = PaymentCollectionData(amount, pinEntryStatus = requested)
        // A PIN request is ignored when the device drives its own screen input, and without a PIN
        // request nothing happens. Both calls return false and leave the state unchanged.
        assertFalse(handler.transitionOnImplicitSelectionIfNeeded(pin.copy(deviceCapability = DeviceCapability(directlyControlsScreenInput = true))))
        assertFalse(handler.transitionOnImplicitSelectionIfNeeded(PaymentCollectionData(amount)))
        assertEquals(COLLECTION, m.state)
        // A PIN request on a device without that capability returns true and performs the implicit
        // selection.
        assertTrue(handler.transitionOnImplicitSelectionIfNeeded(pin))
        assertEquals(PROCESSING, m.state)
    }

    @Test
    fun completionsPassResultsOnCancelEndsCollectionAndOtherOutcomesDoNothing() {
        val m = machine(PREPARE_TO_COLLECT_AGAIN, PaymentCollectionData(amount, cardChoiceSelectionStatus = CardChoiceSelectionStatus.NotRequested))
        val c = coordinator(m, listOf(PaymentMethodType.CARD_PRESENT, PaymentMethodType.WECHAT_PAY))

        // A timed-out retry prompt changes nothing, while a completed one returns the machine to
        // COLLECTION.
        c.completeUserRetry(Disposition.TimedOut)
        assertEquals(PREPARE_TO_COLLECT_AGAIN, m.state)
        c.completeUserRetry(Disposition.Completed(Unit))
        assertEquals(COLLECTION, m.state)

        // These completions store their results in the data, as the expected data below shows.
        c.completeAccountTypeSelection(Disposition.Completed(AccountType.SAVINGS))
        c.completeManualEntry(Disposition.Completed(ManualEntryResult("enc")))
        c.completeTippingSelection(Disposition.Completed(TippingSelectionResult(amount)))
        assertEquals(TippingSelectionResult(amount), m.data.tippingSelectionResult)
        // EditTipResult clears the tipping result stored just above, which is why that result is
        // absent from the expected data.
        c.completePaymentMethodCollection(Disposition.Completed(EditTipResult))
        c.completeNonCardPaymentMethodSelection(Disposition.Completed(PaymentMethodType.WECHAT_PAY), PresentProcessingEvent(amount))
        assertEquals(
            PaymentCollectionData(
                amount, cardChoiceSelectionStatus = CardChoiceSelectionStatus.NotRequested, accountType = AccountType.SAVINGS,
                manualEntryResult = ManualEntryResult("enc"), nonCardPaymentMethodType = PaymentMethodType.WECHAT_PAY
            ),
            m.data
        )

        // A request for application selection marks the card choice as Requested and emits
        // RequestApplicationSelectionEvent.
        c.completePaymentMethodCollection(Disposition.Completed(ApplicationSelectionRequestedResult))
        assertEquals(CardChoiceSelectionStatus.Requested, m.data.cardChoiceSelectionStatus)
        assertEquals(RequestApplicationSelectionEvent, events.last())
        // The chosen index is stored, and the card choice logger records one successful selection
        // through the choice button.
        c.completeApplicationSelection(Disposition.Completed(1))
        assertEquals(1, m.data.selectedApplicationIndex)
        assertEquals(1, logged("VIA_CHOICE_BUTTON COMPONENT_HEALTH_RESULT_SUCCESS").size)

        // This result emits the non-card offer, which is reused below to cancel from it.
        c.completePaymentMethodCollection(Disposition.Completed(DisplayNonCardPaymentMethodsResult))
        val offer = events.last() as PresentNonCardPaymentMethodsSelectionEvent
        // The machine is moved out of COLLECTION so that the return to COLLECTION after the cancel
        // is visible.
        m.transitionTo(PREPARE_TO_COLLECT_AGAIN)
        // Cancelling the offer as it was emitted goes back to COLLECTION.
        c.completeNonCardPaymentMethodSelection(Disposition.Canceled, offer)
        assertEquals(COLLECTION, m.state)

        // When the offer's first property is reduced to WECHAT_PAY alone, the same cancel ends the
        // collection: the state becomes CANCEL and isCancelled is set.
        val onlyNonCard = PresentNonCardPaymentMethodsSelectionEvent(offer.model.copy(listOf(PaymentMethodType.WECHAT_PAY)))
        c.completeNonCardPaymentMethodSelection(Disposition.Canceled, onlyNonCard)
        assertEquals(CANCEL, m.state)
        assertTrue(m.data.isCancelled)
    }

    @Test
    fun helpersDeriveValuesFromStatusAndData() {
        // An incorrect PIN resets the asterisk count to 0, while Entered keeps the given count.
        assertEquals(0, PinEntryStatus.IncorrectPin.determinePinAsterisks(4))
        assertEquals(4, PinEntryStatus.Entered.determinePinAsterisks(4))
        // Success carries no early abort reason, while Timeout maps to PIN_ENTRY_TIMED_OUT.
        assertEquals(EarlyTransactionAbortReason.PIN_ENTRY_TIMED_OUT, PinEntryStatus.Timeout.earlyAbortReason)
        assertNull(PinEntryStatus.Success.earlyAbortReason)
        assertEquals(PinSound.INCORRECT, PinEntryStatus.WrongPinLength.toPinSound())
        assertEquals(PinSound.NONE, PinEntryStatus.CardError.toPinSound())

        val swiped = PaymentCollectionData(amount, magStripeReadResult = MagStripeReadSuccess())
        // The two strings are attached to the swipe result only once the PIN is Entered; while the
        // PIN is still Requested, the result is unchanged.
        assertEquals(MagStripeReadSuccess("epb", "ksn"), swiped.determineMagStripeReadResult(PinEntryStatus.Entered, "epb", "ksn"))
        assertEquals(MagStripeReadSuccess(), swiped.determineMagStripeReadResult(requested, "epb", "ksn"))

        // When the 5F2D entry has a value, the lambda picks among the candidates taken from it. An
        // empty value gives null without calling the lambda, and a map without the entry keeps the
        // stored language.
        assertEquals("en", swiped.determineSelectedLanguage(TlvMap(mapOf("5F2D" to "6672656E"))) { it.last() })
        assertNull(swiped.determineSelectedLanguage(TlvMap(mapOf("5F2D" to ""))) { error("not called") })
        assertEquals("de", swiped.copy(selectedLanguage = "de").determineSelectedLanguage(TlvMap(emptyMap())) { null })

        // The index of the application built with true is chosen; if no application was built with
        // true, there is no automatic choice.
        assertEquals(1, swiped.copy(applicationList = listOf(EmvApplication(false), EmvApplication(true))).autoSelectApplicationIndex)
        assertNull(swiped.copy(applicationList = listOf(EmvApplication(false))).autoSelectApplicationIndex)
        // Handling payment confirmation here needs both the flag and an application label.
        assertTrue(swiped.copy(applicationLabel = "VISA", pinEntryApplicationSelectionEnabled = true).shouldHandleUserPaymentConfirmation(true))
        assertFalse(swiped.copy(pinEntryApplicationSelectionEnabled = true).shouldHandleUserPaymentConfirmation(true))

        // The asterisk count event is kept out of the logs, unlike StartPinEntryEvent.
        assertFalse((SetPinEntryAsteriskCountEvent(3, false) as PaymentCollectionEvent).shouldLog)
        assertTrue(StartPinEntryEvent.shouldLog)

        // findDiff returns the receiver's changed fields and their previous values. A set
        // finalTlvResponse is masked, while a null one is shown as is. Unchanged fields are left
        // out, and equal data gives null to null.
        val (changed, previous) = swiped.copy(finalTlvResponse = "8A023030", pinAsterisks = 1).findDiff(swiped)
        assertTrue("finalTlvResponse=***" in changed!! && "pinAsterisks=1" in changed && "magStripeReadResult" !in changed)
        assertTrue("finalTlvResponse=null" in previous!!)
        assertEquals(null to null, swiped.findDiff(swiped.copy()))
    }

    @Test
    fun cardChoiceLoggerOpensAndClosesItsTimersByItsRules() {
        // Data with no card choice status logs nothing, and neither does NotRequested with a
        // selected index.
        cardChoice.openApplicationSelectionLog(PaymentCollectionData(amount))
        cardChoice.closeApplicationSelectionLog(PaymentCollectionData(amount))
        val invalid = PaymentCollectionData(amount, cardChoiceSelectionStatus = CardChoiceSelectionStatus.NotRequested, selectedApplicationIndex = 0)
        cardChoice.openApplicationSelectionLog(invalid)
        cardChoice.closeApplicationSelectionLog(invalid)
        assertTrue(lines.isEmpty())

        val data = PaymentCollectionData(
            amount, cardChoiceSelectionStatus = CardChoiceSelectionStatus.Requested, sposGirocardEnabled = true,
            cardSlotState = ContactCardSlotState.CARD_INSERTED_CORRECTLY
        )
        cardChoice.openTransactionCompletionLog(data)
        cardChoice.openApplicationSelectionLog(data)
        // The second close writes no further line, so only one APPLICATION_SELECTED line is
        // expected. Closing without a selected index records UNKNOWN_STRIPE_ERROR.
        cardChoice.closeApplicationSelectionLog(data)
        cardChoice.closeApplicationSelectionLog(data)
        cardChoice.openPaymentConfirmationLog(data)
        // Closing the transaction as cancelled also closes the still-open payment confirmation log
        // as cancelled, and that line comes before the transaction line.
        cardChoice.closeTransactionCompletionLog(data.copy(isCancelled = true))
        // The lines carry lpm_flow=girocard here, whereas the confirmation test, built without
        // sposGirocardEnabled, logged lpm_flow=unknown. The mapping drops the level letter, the
        // prefix and the elapsed time.
        assertEquals(
            listOf(
                "APPLICATION_SELECTED_VIA_CHOICE_BUTTON COMPONENT_HEALTH_UNKNOWN_STRIPE_ERROR {lpm_flow=girocard, contact=true}",
                "PAYMENT_CONFIRMATION COMPONENT_HEALTH_RESULT_CANCELLED {lpm_flow=girocard, type=NotRequested}",
                "TRANSACTION_COMPLETED COMPONENT_HEALTH_RESULT_CANCELLED {lpm_flow=girocard, contact=true, selected=false, " +
                    "selection_type=CHOICE, confirmation=false, result=CANCELLED}"
            ),
            lines.map { it.substringAfter("CARD_CHOICE_SELECTION_").substringBefore(" in ") }
        )
    }
}
