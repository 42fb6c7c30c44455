/*
 * Drives terminal session operations against a reader device, real managers and a recording
 * logger. It covers printing, setup-intent collection and its failures, cancellation, emergency
 * disconnect and background activation. Most tests enqueue on a session whose executor runs each
 * operation on the calling thread, so callbacks have fired by the time enqueueOperation returns.
 * Tests that need an operation still in progress use the background session and poll the device
 * until collection begins. After each step, the log lines and the repository's operation in
 * progress show what was traced and whether the slot was released.
 */
package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.cancelintent.CancelIntentManager
import com.stripe.jvmcore.featureflag.ReaderFeatureFlagsProvider
import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.offlinemode.helpers.OfflineConfigHelper
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterRequest
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse.PrintFailure
import com.stripe.proto.model.config.ReaderFeatureFlags
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.SetupIntentCallback
import com.stripe.stripeterminal.external.models.AllowRedisplay
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.BluetoothConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.NetworkStatus
import com.stripe.stripeterminal.external.models.OfflineDetails
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalErrorCode.*
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.adapter.StandInReaderDevice
import com.stripe.stripeterminal.internal.common.enum_.AdapterType
import com.stripe.stripeterminal.internal.common.terminalsession.activate.ActivateReaderBackgroundOperation
import com.stripe.stripeterminal.internal.common.terminalsession.activate.BackgroundActivationResult
import com.stripe.stripeterminal.internal.common.terminalsession.printer.PrintToEmbeddedPrinterOperation
import com.stripe.stripeterminal.internal.common.terminalsession.setup.CollectSetupIntentPaymentMethodOperation
import com.stripe.transaction.ChargeAttempt
import com.stripe.transaction.ChargeAttemptManager
import com.stripe.transaction.PaymentMethodCollectionType
import com.stripe.transaction.TransactionRepository
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class TerminalSessionTest {
    /**
     * Records each logger call as a line prefixed with its kind. The list is synchronized because
     * operations on the background session log from another thread while the test reads the list.
     */
    private class Log : SimpleLogger<ApplicationTrace, ApplicationTraceResult> {
        val lines: MutableList<String> = Collections.synchronizedList(mutableListOf())
        override fun d(message: String) { lines += "d $message" }
        override fun w(e: Throwable, message: String) { lines += "w $message" }
        override fun startOperation(trace: ApplicationTrace, tag: String) { lines += "start $trace" }
        override fun endOperation(result: ApplicationTraceResult, tag: String) { lines += "end $result" }
    }

    /**
     * Funnels every callback into one queue. A plain success arrives as the string success, a
     * setup intent as itself and a failure as its error code, so tests can compare answers with
     * assertEquals.
     */
    private class Answers : Callback, SetupIntentCallback {
        val results = LinkedBlockingQueue<Any>()
        override fun onSuccess() = results.put("success")
        override fun onSuccess(setupIntent: SetupIntent) = results.put(setupIntent)
        override fun onFailure(e: TerminalException) = results.put(e.errorCode)
        /**
         * Waits up to 60 seconds and returns null on timeout, so a missing callback fails an
         * assertion instead of blocking forever.
         */
        fun next(): Any? = results.poll(60, TimeUnit.SECONDS)
    }

    private val log = Log()
    private val repository = TerminalSessionRepository(log)
    private val status = TerminalStatusManager()
    /**
     * Runnable::run makes the executor run each operation on the enqueuing thread, so results are
     * already in the queue when enqueueOperation returns.
     */
    private val session = TerminalSession(status, TerminalOperationExecutor(repository, Runnable::run))
    private val device = StandInReaderDevice()
    private val answers = Answers()
    private val cancels = CancelIntentManager()
    private val charges = ChargeAttemptManager()
    private val flags = ReaderFeatureFlagsProvider()
    private val offline = OfflineConfigHelper()

    /**
     * Builds a collect operation whose defaults are what the success tests collect with: consent
     * given, redisplay ALWAYS, no manual entry and no customer cancellation. Failure tests flip
     * one argument each. The network status lambda always answers OFFLINE.
     */
    private fun collect(
        intent: SetupIntent = SetupIntent("seti_1"),
        consent: Boolean = true,
        redisplay: AllowRedisplay? = AllowRedisplay.ALWAYS,
        manualEntry: Boolean = false,
        customerCancellation: Boolean = false,
        adapter: StandInReaderDevice = device,
    ) = CollectSetupIntentPaymentMethodOperation(
        intent, consent, redisplay, manualEntry, customerCancellation, TransactionRepository(), session, log,
        repository, adapter, status, flags, offline, { NetworkStatus.OFFLINE }, charges, cancels, answers
    )

    /**
     * Reports a reader of the given type, WisePOS E by default, as connected. Until this runs,
     * collection fails with NOT_CONNECTED_TO_READER.
     */
    private fun connect(type: DeviceType = DeviceType.WISEPOS_E) = status.reportReaderConnected(Reader(type))

    private val background = TerminalSession(status, TerminalOperationExecutor(repository))

    /**
     * Queues the operation on the background session and polls every 5 ms for up to 60 seconds
     * until the device records a collection type. Callers then act on an operation that is
     * mid-collection. On timeout it returns anyway and the later assertions fail.
     */
    private fun <T : Operation> collecting(op: T, adapter: StandInReaderDevice = device): T {
        TerminalSession.enqueueOperation(background, op)
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60)
        while (adapter.collectionType == null && System.nanoTime() < deadline) Thread.sleep(5)
        return op
    }

    @Test
    fun printsAndMapsEachPrinterFailure() {
        // A fresh operation is built for each print run.
        val print = { PrintToEmbeddedPrinterOperation(PrintToEmbeddedPrinterRequest(), device, session, log, repository, answers) }
        TerminalSession.enqueueOperation(session, print())
        assertEquals("success", answers.next())
        // A successful print traces exactly one start and one end, tagged with the method name and
        // no intent id.
        assertEquals(listOf("start SdkRequest(method=printToEmbeddedPrinter, intentId=null)", "end SdkResponse(outcome=success, detail=null)"), log.lines)

        // Each printer failure reason maps to a printer error code. Generic failure and invalid
        // both map to PRINTER_ERROR.
        val expected = mapOf(
            PrintFailure.Reason.REASON_GENERIC_FAILURE to PRINTER_ERROR, PrintFailure.Reason.REASON_PAPERJAM to PRINTER_PAPERJAM,
            PrintFailure.Reason.REASON_BUSY to PRINTER_BUSY, PrintFailure.Reason.REASON_INVALID to PRINTER_ERROR,
            PrintFailure.Reason.REASON_COVER_OPEN to PRINTER_COVER_OPEN, PrintFailure.Reason.REASON_ABSENT to PRINTER_ABSENT,
            PrintFailure.Reason.REASON_OUT_OF_PAPER to PRINTER_OUT_OF_PAPER, PrintFailure.Reason.REASON_UNAVAILABLE to PRINTER_UNAVAILABLE,
        )
        for ((reason, code) in expected) {
            // The failure set on the device stays in place, and each iteration overwrites it
            // before the next print.
            device.printFailure = PrintFailure(reason = reason)
            TerminalSession.enqueueOperation(session, print())
            assertEquals(code, answers.next())
        }
        // The last trace carries the final case's code as detail: PRINTER_UNAVAILABLE, the last
        // map entry in insertion order.
        assertEquals("end SdkResponse(outcome=failure, detail=PRINTER_UNAVAILABLE)", log.lines.last())
    }

    @Test
    fun collectsSetupIntentPaymentMethod() {
        connect()
        device.presentCard()
        val intent = SetupIntent("seti_1")
        TerminalSession.enqueueOperation(session, collect(intent))
        // The callback receives the same SetupIntent instance, now holding payment method data and
        // not marked as collected offline.
        assertSame(intent, answers.next())
        assertTrue(intent.paymentMethodData != null && !intent.collectedOffline)
        // The device records how it was asked to collect: a SetupIntent collection for seti_1 that
        // is not offline.
        val type = device.collectionType as PaymentMethodCollectionType.SetupIntent
        assertEquals("seti_1" to false, type.setupIntent.id to type.isOffline)

        // An offline intent is collected offline; an extended charge on the intent collects for SCA.
        device.presentCard()
        val offlineIntent = SetupIntent(null, OfflineDetails("off_1"))
        TerminalSession.enqueueOperation(session, collect(offlineIntent))
        assertTrue((answers.next() as SetupIntent).collectedOffline)
        charges.chargeAttempt = ChargeAttempt.ExtendedAttempt("seti_1")
        device.presentCard()
        TerminalSession.enqueueOperation(session, collect())
        // Only the collection type matters here, so the answer is drained without being checked.
        answers.next()
        assertTrue(device.collectionType is PaymentMethodCollectionType.StrongCustomerAuthentication)
    }

    @Test
    fun collectFailuresEndThePaymentFlowAndReleaseTheIntent() {
        // With no reader connected, the operation fails with NOT_CONNECTED_TO_READER.
        TerminalSession.enqueueOperation(session, collect())
        assertEquals(NOT_CONNECTED_TO_READER, answers.next())
        // With an M2 connected, each case changes a single argument from the defaults and expects
        // its own error code.
        connect(DeviceType.STRIPE_M2)
        val cases = mapOf(
            CUSTOMER_CONSENT_REQUIRED to { collect(consent = false) },
            ALLOW_REDISPLAY_INVALID to { collect(redisplay = AllowRedisplay.UNSPECIFIED) },
            UNSUPPORTED_OPERATION to { collect(customerCancellation = true) },
            FEATURE_NOT_ENABLED_ON_ACCOUNT to { collect(manualEntry = true) },
        )
        for ((code, op) in cases) {
            TerminalSession.enqueueOperation(session, op())
            assertEquals(code, answers.next())
            // After each failure, payment status is back to READY. cancelIntent for seti_1 finds
            // nothing to cancel, so the intent was released.
            assertEquals(PaymentStatus.READY, status.paymentStatus)
            assertEquals(false, cancels.cancelIntent("seti_1"))
        }
        // The failure trace carries the code of the last case in map order.
        assertEquals("end SdkResponse(outcome=failure, detail=FEATURE_NOT_ENABLED_ON_ACCOUNT)", log.lines.last())

        // Once MOTO transactions are enabled in the reader feature flags, manual entry on the same
        // M2 succeeds.
        flags.featureFlags = ReaderFeatureFlags(enable_moto_transactions = true)
        device.presentCard()
        TerminalSession.enqueueOperation(session, collect(manualEntry = true))
        assertTrue(answers.next() is SetupIntent)
    }

    @Test
    fun cancelsCollectionBeforeStartWhileRunningAndAfterCompletion() {
        connect()
        val before = collect()
        val cancel = Answers()
        // Canceling before the operation runs succeeds at once.
        before.startCancel(cancel)
        assertEquals("success", cancel.next())
        // When the pre-canceled operation runs, it ends as canceled and never asks the device to
        // collect.
        TerminalSession.enqueueOperation(session, before)
        assertEquals("end SdkResponse(outcome=canceled, detail=null)", log.lines.last())
        assertNull(device.collectionType)

        // Canceling the intent cancels the running collection, which then fails as canceled.
        val running = collecting(collect())
        // cancelIntent returns true because collection for seti_1 is under way.
        assertTrue(cancels.cancelIntent("seti_1"))
        assertEquals(CANCELED, answers.next())
        assertTrue(log.lines.contains("d cancelSetupIntent canceled collectSetupIntent of seti_1"))
        // After the canceled collection ends, the repository's slot is back to the null operation.
        assertSame(repository.nullOperation(), repository.getOperationInProgress())

        // Canceling an operation that has already finished fails with CANCEL_FAILED.
        running.startCancel(cancel)
        assertEquals(CANCEL_FAILED, cancel.next())
    }

    @Test
    fun refusesCancelWhileNotCancelableUnlessRemote() {
        connect()
        // A local adapter refuses cancel while the operation is not cancelable, whereas a remote
        // adapter still accepts it.
        for ((type, answer) in listOf(AdapterType.LOCAL to CANCEL_FAILED, AdapterType.REMOTE to "success")) {
            val adapter = StandInReaderDevice(type)
            val op = collecting(collect(adapter = adapter), adapter)
            // The flag is cleared only after collecting has seen collection begin.
            op.setIsCurrentlyCancelable(false)
            val cancel = Answers()
            op.startCancel(cancel)
            assertEquals(answer, cancel.next())
            answers.next() // the collection ends before the next one is queued
        }
    }

    @Test
    fun emergencyDisconnectReportsByConnectionStatus() {
        // With no reader connected or connecting, an emergency disconnect records no reason.
        session.emergencyDisconnectReader(DisconnectReason.POWERED_OFF)
        assertNull(status.lastDisconnectReason)
        status.reportReaderConnecting()
        // While a reader is connecting, the reason passed in is recorded.
        session.emergencyDisconnectReader(DisconnectReason.BLUETOOTH_DISABLED)
        assertEquals(DisconnectReason.BLUETOOTH_DISABLED, status.lastDisconnectReason)
        connect()
        // On a connected reader, a USB_DISCONNECTED exception leaves the status NOT_CONNECTED with
        // reason USB_DISCONNECTED.
        session.handleException(TerminalException(USB_DISCONNECTED, "gone"))
        assertEquals(ConnectionStatus.NOT_CONNECTED to DisconnectReason.USB_DISCONNECTED, status.connectionStatus to status.lastDisconnectReason)
    }

    @Test
    fun activatesReaderInBackground() {
        // This inline executor shares the repository with the session, so each activation runs
        // during enqueueOperation. activate returns the operation after it has run.
        val executor = TerminalOperationExecutor(repository, Runnable::run)
        val queued = mutableListOf<Reader>()
        fun activate() = ActivateReaderBackgroundOperation(
            log, repository, Reader(DeviceType.STRIPE_M2), BluetoothConnectionConfiguration(true), device, executor,
            { reader, _ -> queued += reader; repository.nullOperation() }, session
        ).also(executor::enqueueOperation)

        // With the device's default activation result, the operation completes.
        assertTrue(activate().completed)
        device.activationResult = BackgroundActivationResult.CannotBeAttempted
        activate()
        // The default result queued nothing and CannotBeAttempted queued the M2, so exactly one
        // reader is recorded.
        assertEquals(DeviceType.STRIPE_M2, queued.single().deviceType)
        device.activationResult = BackgroundActivationResult.ActivationCanceled
        activate()
        // A canceled activation leaves the repository with no operation in progress.
        assertSame(repository.nullOperation(), repository.getOperationInProgress())

        connect()
        // A failed activation on a connected reader disconnects it with reason UNKNOWN, frees the
        // slot and logs a warning.
        device.activationResult = BackgroundActivationResult.ActivationFailed(TerminalException(TerminalErrorCode.STRIPE_API_ERROR, "no"))
        activate()
        assertEquals(DisconnectReason.UNKNOWN, status.lastDisconnectReason)
        assertSame(repository.nullOperation(), repository.getOperationInProgress())
        assertEquals("w ActivateReaderBackgroundOperation failed.", log.lines.last())
    }
}
