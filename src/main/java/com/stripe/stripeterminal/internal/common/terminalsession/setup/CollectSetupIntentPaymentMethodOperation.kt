/*
 * Collects a payment method for a SetupIntent on the connected reader as a cancelable operation,
 * registered with the CancelIntentManager as soon as it is constructed. executeIfNotCanceled first
 * checks the reader connection, cardholder consent, allow-redisplay, customer-cancellation support
 * and MO/TO enablement. It then asks the adapter for either a strong-customer-authentication
 * collection or an ordinary setup intent collection. On return it writes collectedOffline and
 * paymentMethodData onto the caller's intent object and passes that same object to the callback.
 * Failure and cancellation both unregister the intent from the CancelIntentManager and end the
 * payment flow, and cancellation also tells the adapter to stop collecting.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.setup

import com.stripe.cancelintent.CancelIntentManager
import com.stripe.cancelintent.CancelableIntentOperation
import com.stripe.currency.Amount
import com.stripe.currency.CurrencyCode
import com.stripe.jvmcore.featureflag.ReaderFeatureFlagsProvider
import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.offlinemode.helpers.OfflineConfigHelper
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.SetupIntentCallback
import com.stripe.stripeterminal.external.models.AllowRedisplay
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.NetworkStatus
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.adapter.requireOnlineOrOfflineId
import com.stripe.stripeterminal.internal.common.enum_.AdapterType
import com.stripe.stripeterminal.internal.common.log.SdkRequest
import com.stripe.stripeterminal.internal.common.log.SdkResponse
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import com.stripe.stripeterminal.internal.common.terminalsession.CancelableOperation
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalOperationExceptionHandler
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSessionRepository
import com.stripe.stripeterminal.internal.common.terminalsession.extensions.createLogCancelCallback
import com.stripe.stripeterminal.internal.common.terminalsession.extensions.checkCustomerCancellationFeature
import com.stripe.stripeterminal.internal.common.terminalsession.requireConnectedReader
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.transaction.CancelableOperationContext
import com.stripe.transaction.ChargeAttempt
import com.stripe.transaction.ChargeAttemptManager
import com.stripe.transaction.PaymentMethodCollectionType
import com.stripe.transaction.TransactionRepository

import javax.inject.Provider

internal class CollectSetupIntentPaymentMethodOperation(
    private val intent: SetupIntent,
    private val customerConsentCollected: Boolean,
    private val allowRedisplay: AllowRedisplay?,
    private val manualEntry: Boolean,
    private val enableCustomerCancellation: Boolean,
    private val transactionRepository: TransactionRepository,
    override val exceptionHandler: TerminalOperationExceptionHandler,
    override val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    override val repository: TerminalSessionRepository,
    private val adapter: Adapter,
    private val statusManager: TerminalStatusManager,
    featureFlagsProvider: ReaderFeatureFlagsProvider,
    private val offlineConfigHelper: OfflineConfigHelper,
    private val networkStatusProvider: Provider<NetworkStatus>,
    private val chargeAttemptManager: ChargeAttemptManager,
    private val cancelIntentManager: CancelIntentManager,
    callback: SetupIntentCallback
) : CancelableOperation<SetupIntentCallback>(callback), CancelableIntentOperation {
    /**
     * Each read of featureFlags goes through the provider's getValue, so the MO/TO and force-PIN
     * flags are read at the moment executeIfNotCanceled checks them.
     */
    private val featureFlags by featureFlagsProvider

    /**
     * Computed from the adapter on every access rather than stored.
     */
    override val adapterType: AdapterType
        get() = adapter.adapterType()

    /**
     * Fetched from the transaction repository on each access and may be null.
     */
    override val cancelableOperationContext: CancelableOperationContext?
        get() = transactionRepository.getCancelableOperationContext()

    /**
     * Registers this operation under the intent's online or offline id during construction, before
     * execution starts, so cancelIntent can reach it while it is still queued.
     */
    init {
        cancelIntentManager.onQueueIntentOperation(
            intentId = intent.requireOnlineOrOfflineId(),
            operation = this,
            adapterType = adapterType,
        )
    }

    /**
     * True only when the current charge attempt is an ExtendedAttempt whose id equals this
     * intent's id. Any other attempt type, or an attempt for a different intent, selects the
     * ordinary setup intent collection.
     */
    private fun isCollectionForSca(): Boolean {
        val chargeAttempt = chargeAttemptManager.chargeAttempt
        return (
            chargeAttempt is ChargeAttempt.ExtendedAttempt &&
                chargeAttempt.id == intent.id
            )
    }

    /**
     * The success response is built from the intent before paymentMethodData is assigned. The
     * callback then receives that same intent object with the data attached.
     */
    private fun onSuccess(paymentMethodData: PaymentMethodData) {
        onSuccess(SdkResponse.success(intent))
        intent.paymentMethodData = paymentMethodData
        callback.onSuccess(intent)
    }

    /**
     * A cancel request after completion is ignored. Otherwise cancellation starts with a callback
     * that logs under the cancelSetupIntent and collectSetupIntent names and the intent's id.
     */
    override fun cancelIntent() {
        if (completed) {
            return
        }
        startCancel(
            createLogCancelCallback(logger, "cancelSetupIntent", "collectSetupIntent", intent.requireOnlineOrOfflineId())
        )
    }

    /**
     * The checks run in this order before the adapter is asked to collect anything: connection,
     * consent, allow-redisplay, customer-cancellation support, waiting for input, then MO/TO.
     */
    override fun executeIfNotCanceled() {
        statusManager.requireConnectedReader()
        if (!customerConsentCollected) {
            throw TerminalException(
                TerminalErrorCode.CUSTOMER_CONSENT_REQUIRED,
                "This command requires cardholder consent to be collected before it can take place"
            )
        }
        // A null value leaves the repository untouched and UNSPECIFIED is rejected. Any other
        // value is stored in the transaction repository before collection.
        if (allowRedisplay != null) {
            when (allowRedisplay) {
                AllowRedisplay.UNSPECIFIED ->
                    throw TerminalException(
                        TerminalErrorCode.ALLOW_REDISPLAY_INVALID,
                        "This command requires allow_redisplay to be set as always or limited when saving payment methods with Terminal."
                    )
                else -> {
                    transactionRepository.setAllowRedisplay(allowRedisplay)
                }
            }
        }
        val activeReader = statusManager.getActiveReader()
        // With no active reader the device type falls back to UNKNOWN, and that value is what the
        // customer-cancellation check receives.
        val deviceType = activeReader?.deviceType ?: DeviceType.UNKNOWN

        checkCustomerCancellationFeature(enableCustomerCancellation, deviceType)

        // The status moves to waiting for input before the MO/TO flag is checked, so that check
        // can still throw after this call.
        statusManager.waitForInput()

        if (manualEntry && !featureFlags.enable_moto_transactions) {
            throw TerminalException(
                TerminalErrorCode.FEATURE_NOT_ENABLED_ON_ACCOUNT,
                "MO/TO payments are not enabled on this account. Contact Stripe support to enable this feature."
            )
        }

        // Offline when the intent already has a non-empty offline id, or when offline mode is
        // enabled and the network is currently OFFLINE. For example, offline mode enabled with the
        // network online and no offline id gives false.
        val offline = !intent.offlineDetails?.id.isNullOrEmpty() ||
            (offlineConfigHelper.isOfflineModeEnabled && networkStatusProvider.get() == NetworkStatus.OFFLINE)
        val deferredAuthorizationCountry = offlineConfigHelper.isDeferredAuthorizationCountry
        // PIN entry is forced only when the flag is on and the card is not entered manually.
        val forcePinEntry = featureFlags.enable_force_pin_entry_for_si && !manualEntry

        // The SCA branch does not pass manualEntry, the offline state, allowRedisplay or
        // force-PIN. Those values reach only the ordinary setup intent collection.
        val paymentMethodData =
            adapter.collectPaymentMethod(
                if (isCollectionForSca()) {
                    PaymentMethodCollectionType.StrongCustomerAuthentication(
                        intent.requireOnlineOrOfflineId(),
                        min_auth_requirement = PaymentMethodCollectionType.StrongCustomerAuthentication.Requirement.GENERIC,
                        // Fixed zero USD amount for SCA collection on a setup intent
                        amount = Amount(0, CurrencyCode.USD),
                        cardPresentDiscretionaryData = null,
                        enableCustomerCancellation = this.enableCustomerCancellation
                    )
                } else {
                    PaymentMethodCollectionType.SetupIntent(
                        objectId = intent.requireOnlineOrOfflineId(),
                        manualEntry = manualEntry,
                        enableCustomerCancellation = this.enableCustomerCancellation,
                        isOffline = offline,
                        deferredAuthorizationCountry = deferredAuthorizationCountry,
                        offlineDetails = intent.offlineDetails,
                        offlineBehavior = intent.offlineBehavior,
                        setupIntent = ProtoConverter.toProtoSetupIntent(intent),
                        forcePinEntry = forcePinEntry,
                        allowRedisplay = allowRedisplay,
                    )
                }
            )
        // Assigned only after collectPaymentMethod returns, so a collection that throws leaves
        // collectedOffline unchanged.
        intent.collectedOffline = offline
        onSuccess(paymentMethodData)
    }

    /**
     * Unregisters the intent and ends the payment flow before the base class handles the failure.
     */
    override fun onFailure(e: TerminalException) {
        cancelIntentManager.onCompleteIntentOperation(
            intentId = intent.requireOnlineOrOfflineId(),
            operation = this
        )
        statusManager.endPaymentFlow()
        super.onFailure(e)
    }

    override fun sdkRequest(): SdkRequest {
        return SdkRequest.collectSetupIntentPaymentMethod(intent)
    }

    /**
     * The base startCancel always runs first. The adapter stop, the unregistering, the flow end
     * and the cancel-success report happen only if the operation has not completed.
     */
    override fun startCancel(callback: Callback) {
        super.startCancel(callback)

        if (!completed) {
            adapter.cancelCollectPaymentMethod()
            cancelIntentManager.onCompleteIntentOperation(intent.requireOnlineOrOfflineId(), this)
            statusManager.endPaymentFlow()
            onCancelSuccess()
        }
    }
}
