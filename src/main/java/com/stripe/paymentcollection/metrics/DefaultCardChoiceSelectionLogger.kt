/*
 * Times three stages of card choice selection during payment collection: application selection,
 * payment confirmation and the whole transaction. Each stage has its own timer, which an open call
 * starts and a close call ends, with a result code and tags worked out from the
 * PaymentCollectionData passed at close. Every public call goes through processIfNeeded, which
 * does nothing unless card choice selection is enabled on that data. The timers and the stored
 * selection type are mutable fields shared across calls on one instance, so a close only ends a
 * timer that an earlier open on the same instance started.
 */
package com.stripe.paymentcollection.metrics

import com.stripe.hardware.paymentcollection.PaymentCollectionResultType
import com.stripe.hardware.paymentcollection.PinEntryStatus
import com.stripe.hardware.paymentcollection.canSelectApplication
import com.stripe.hardware.paymentcollection.isCardChoiceSelectionEnabled
import com.stripe.loggingmodels.ComponentHealthLogger
import com.stripe.loggingmodels.ComponentHealthMetricTimer
import com.stripe.paymentcollection.PaymentCollectionData
import com.stripe.paymentcollection.UserPaymentConfirmationStatus
import com.stripe.paymentcollection.hasSelectedApplication
import com.stripe.paymentcollection.isContactTransaction
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.CardChoiceSelection
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.ComponentHealthResultCodes
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * durationProvider supplies the expected duration passed to each startTimer call, and
 * componentHealthLogger creates the timers.
 */
public class DefaultCardChoiceSelectionLogger(
    private val componentHealthLogger: ComponentHealthLogger,
    private val durationProvider: DurationProvider
) : CardChoiceSelectionLogger {

    /**
     * Uses the companion defaults: 2 minutes for application selection, 2 minutes for payment
     * confirmation and 5 minutes for the transaction.
     */
    public constructor(
        componentHealthLogger: ComponentHealthLogger
    ) : this(
        componentHealthLogger = componentHealthLogger,
        durationProvider = DurationProvider(
            applicationSelectionDuration = EXPECTED_APPLICATION_SELECTION_DURATION,
            paymentConfirmationDuration = EXPECTED_PAYMENT_CONFIRMATION_DURATION,
            transactionCompletionDuration = EXPECTED_TRANSACTION_DURATION
        )
    )

    /**
     * Each value maps to one of the three timer fields below.
     */
    public enum class MetricType {
        APPLICATION_SELECTION,
        PAYMENT_CONFIRMATION,
        TRANSACTION_COMPLETED,
    }

    public enum class MetricStage {
        OPEN,
        CLOSE,
    }

    /**
     * Says how application selection was reached; INVALID has no event name, so opening with it
     * starts no timer.
     */
    public enum class ApplicationSelectionType {
        PAYMENT_CONFIRMATION,
        CHOICE,
        PIN,
        MANUAL,
        INVALID
    }

    /**
     * Holds the expected duration per metric, given to startTimer as its second argument.
     */
    public class DurationProvider(
        public val applicationSelectionDuration: Duration,
        public val paymentConfirmationDuration: Duration,
        public val transactionCompletionDuration: Duration
    )

    /**
     * Set on every application selection open, even to INVALID, read at close to judge success and
     * for the selection_type tag, and cleared only when the transaction timer closes.
     */
    private var applicationSelectionType: ApplicationSelectionType? = null

    /**
     * Null means no timer is running; each close ends the timer and sets the field back to null,
     * so a second close does nothing.
     */
    private var applicationSelectionMetricTimer: ComponentHealthMetricTimer? = null
    private var paymentConfirmationMetricTimer: ComponentHealthMetricTimer? = null
    private var transactionCompletedMetricTimer: ComponentHealthMetricTimer? = null

    override fun openApplicationSelectionLog(data: PaymentCollectionData): Unit =
        processIfNeeded(MetricType.APPLICATION_SELECTION, MetricStage.OPEN, data)

    override fun closeApplicationSelectionLog(data: PaymentCollectionData): Unit =
        processIfNeeded(MetricType.APPLICATION_SELECTION, MetricStage.CLOSE, data)

    override fun openPaymentConfirmationLog(data: PaymentCollectionData): Unit =
        processIfNeeded(MetricType.PAYMENT_CONFIRMATION, MetricStage.OPEN, data)

    override fun closePaymentConfirmationLog(data: PaymentCollectionData): Unit =
        processIfNeeded(MetricType.PAYMENT_CONFIRMATION, MetricStage.CLOSE, data)

    override fun openTransactionCompletionLog(data: PaymentCollectionData): Unit =
        processIfNeeded(MetricType.TRANSACTION_COMPLETED, MetricStage.OPEN, data)

    /**
     * Ends any still-running confirmation and selection timers with this final data. The
     * transaction close must come last because it clears applicationSelectionType; an application
     * selection close after that would return early and never end its timer.
     */
    override fun closeTransactionCompletionLog(data: PaymentCollectionData) {
        processIfNeeded(MetricType.PAYMENT_CONFIRMATION, MetricStage.CLOSE, data)
        processIfNeeded(MetricType.APPLICATION_SELECTION, MetricStage.CLOSE, data)

        // We want to keep closing 'TRANSACTION_COMPLETED' timer as the last action
        processIfNeeded(MetricType.TRANSACTION_COMPLETED, MetricStage.CLOSE, data)
    }

    private fun processIfNeeded(
        type: MetricType,
        stage: MetricStage,
        data: PaymentCollectionData
    ) {
        // With card choice selection disabled, opens and closes are both no-ops, so no timer is
        // started or ended.
        if (!data.cardChoiceSelectionStatus.isCardChoiceSelectionEnabled()) {
            return
        }

        when (stage) {
            MetricStage.OPEN -> processMetricOpen(type, data)

            MetricStage.CLOSE -> processMetricClose(type, data)
        }
    }

    private fun processMetricClose(
        type: MetricType,
        data: PaymentCollectionData
    ) {
        when (type) {
            MetricType.APPLICATION_SELECTION -> {
                // Shadows the parameter with the stored type; if no open recorded one, there is
                // nothing to end.
                val type = applicationSelectionType ?: return

                // Ends the timer with a result code and tags, then drops it but keeps
                // applicationSelectionType so the transaction tags can still report it.
                applicationSelectionMetricTimer?.end(
                    data.toResultCode {
                        it.isApplicationSelectionSuccessful(type)
                    },
                    data.toApplicationSelectionTagMap()
                )
                applicationSelectionMetricTimer = null
            }

            MetricType.PAYMENT_CONFIRMATION -> {
                // Counts as success when the confirmation status is ApplicationSelectionRequested
                // or Completed.
                paymentConfirmationMetricTimer?.end(
                    data.toResultCode {
                        it.isPaymentConfirmationCompleted()
                    },
                    data.toPaymentConfirmationTagMap()
                )
                paymentConfirmationMetricTimer = null
            }

            MetricType.TRANSACTION_COMPLETED -> {
                // The Result is SUCCESS only when collectionResultType is SUCCESS, otherwise
                // FAILURE; the success test is the negation of its isWarning.
                val transactionResult = data.getTransactionResult()

                transactionCompletedMetricTimer?.end(
                    data.toResultCode {
                        !transactionResult.isWarning
                    },
                    data.toTransactionResultTagMap(transactionResult)
                )
                transactionCompletedMetricTimer = null
                // Clearing here leaves the next transaction with no stored selection type.
                applicationSelectionType = null
            }
        }
    }

    private fun processMetricOpen(
        type: MetricType,
        data: PaymentCollectionData
    ) {
        when (type) {
            MetricType.APPLICATION_SELECTION -> {
                // Skips restarting while a timer already runs for the same derived type. If the
                // type differs, a new timer is started and stored in the field.
                if (hasActiveApplicationSelectionTimer(data)) {
                    return
                }

                val type = data.getApplicationSelectionType()
                applicationSelectionType = type
                // For INVALID the event name is null, so the field becomes null while the type
                // stays stored.
                applicationSelectionMetricTimer = type.getEventName()?.let { eventName ->
                    componentHealthLogger.startTimer<CardChoiceSelection>(
                        eventName,
                        durationProvider.applicationSelectionDuration
                    )
                }
            }

            MetricType.PAYMENT_CONFIRMATION -> {
                // There is no guard here, so a second open replaces the stored timer.
                paymentConfirmationMetricTimer = componentHealthLogger.startTimer<CardChoiceSelection>(
                    CardChoiceSelection.CARD_CHOICE_SELECTION_PAYMENT_CONFIRMATION,
                    durationProvider.paymentConfirmationDuration
                )
            }

            MetricType.TRANSACTION_COMPLETED -> {
                transactionCompletedMetricTimer = componentHealthLogger.startTimer<CardChoiceSelection>(
                    CardChoiceSelection.CARD_CHOICE_SELECTION_TRANSACTION_COMPLETED,
                    durationProvider.transactionCompletionDuration
                )
            }
        }
    }

    /**
     * Both a running timer and an unchanged derived type are needed to treat the selection as
     * already being timed.
     */
    private fun hasActiveApplicationSelectionTimer(data: PaymentCollectionData): Boolean {
        return applicationSelectionMetricTimer != null &&
            data.getApplicationSelectionType() == applicationSelectionType
    }

    /**
     * The order of checks sets the priority. A cancelled collection whose success predicate holds
     * still reports SUCCESS. Otherwise cancelled comes before timed out, and any non-null
     * hardwareTransactionResult maps to a merchant integration error. Only when none of these
     * match is it an unknown error.
     */
    private fun PaymentCollectionData.toResultCode(
        success: (PaymentCollectionData) -> Boolean
    ): ComponentHealthResultCodes = when {
        success(this) -> ComponentHealthResultCodes.COMPONENT_HEALTH_RESULT_SUCCESS
        isCancelled -> ComponentHealthResultCodes.COMPONENT_HEALTH_RESULT_CANCELLED
        isTimedOut -> ComponentHealthResultCodes.COMPONENT_HEALTH_RESULT_TIMEOUT
        hardwareTransactionResult != null -> {
            ComponentHealthResultCodes.COMPONENT_HEALTH_MERCHANT_INTEGRATION_ERROR
        }
        else -> ComponentHealthResultCodes.COMPONENT_HEALTH_UNKNOWN_STRIPE_ERROR
    }

    private fun ApplicationSelectionType.getEventName(): CardChoiceSelection? = when (this) {
        ApplicationSelectionType.PAYMENT_CONFIRMATION -> {
            CardChoiceSelection.CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_PAYMENT_CONFIRMATION
        }

        ApplicationSelectionType.CHOICE -> {
            CardChoiceSelection.CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_CHOICE_BUTTON
        }

        ApplicationSelectionType.PIN -> {
            CardChoiceSelection.CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_PIN
        }

        ApplicationSelectionType.MANUAL -> {
            CardChoiceSelection.CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_MANUAL_SELECTION
        }

        ApplicationSelectionType.INVALID -> {
            null
        }
    }

    /**
     * When both flags are set, girocard wins because it is checked first.
     */
    private fun PaymentCollectionData.getLPMFlow(): String = when {
        sposGirocardEnabled -> GIROCARD
        sposCartesBancairesEnabled -> CB
        else -> UNKNOWN
    }

    private fun PaymentCollectionData.getTransactionResult(): Result =
        if (collectionResultType == PaymentCollectionResultType.SUCCESS) Result.SUCCESS else Result.FAILURE

    /**
     * Cases are tried in order, so the first match decides. Because processIfNeeded already
     * requires selection to be enabled, the first case reduces to canSelectApplication being
     * false. For example, that case gives CHOICE even when the PIN status asks for reselection.
     */
    private fun PaymentCollectionData.getApplicationSelectionType(): ApplicationSelectionType {
        return when {
            cardChoiceSelectionStatus.isCardChoiceSelectionEnabled() &&
                !cardChoiceSelectionStatus.canSelectApplication() -> {
                ApplicationSelectionType.CHOICE
            }

            userPaymentConfirmationStatus is UserPaymentConfirmationStatus.ChangeApplication ||
                userPaymentConfirmationStatus is UserPaymentConfirmationStatus.ApplicationSelectionRequested -> {
                ApplicationSelectionType.PAYMENT_CONFIRMATION
            }

            pinEntryStatus is PinEntryStatus.ReselectApplication -> {
                ApplicationSelectionType.PIN
            }

            // MANUAL when no application is selected yet; with one already selected and no other
            // trigger, the type is INVALID.
            !hasSelectedApplication() -> {
                ApplicationSelectionType.MANUAL
            }
            else -> ApplicationSelectionType.INVALID
        }
    }

    /**
     * Every valid selection type succeeds exactly when an application index has been chosen.
     */
    private fun PaymentCollectionData.isApplicationSelectionSuccessful(
        type: ApplicationSelectionType
    ): Boolean = when (type) {
        ApplicationSelectionType.PAYMENT_CONFIRMATION,
        ApplicationSelectionType.CHOICE,
        ApplicationSelectionType.PIN,
        ApplicationSelectionType.MANUAL -> {
            selectedApplicationIndex != null
        }

        ApplicationSelectionType.INVALID -> {
            false
        }
    }

    private fun PaymentCollectionData.isPaymentConfirmationCompleted(): Boolean {
        return userPaymentConfirmationStatus is UserPaymentConfirmationStatus.ApplicationSelectionRequested ||
            userPaymentConfirmationStatus is UserPaymentConfirmationStatus.Completed
    }

    /**
     * Tags for the application selection timer: payment method flow and whether the transaction is
     * contact.
     */
    private fun PaymentCollectionData.toApplicationSelectionTagMap(): Map<String, String> = mapOf(
        LPM_FLOW to getLPMFlow(),
        CONTACT to isContactTransaction.toString()
    )

    /**
     * The type tag is the status object's toString, so its text depends on that class.
     */
    private fun PaymentCollectionData.toPaymentConfirmationTagMap(): Map<String, String> = mapOf(
        LPM_FLOW to getLPMFlow(),
        TYPE to userPaymentConfirmationStatus.toString()
    )

    /**
     * The selection_type tag is an empty string once applicationSelectionType is null.
     * Confirmation is true for any status other than NotRequested. The result tag is the failure
     * reason name from DefaultEndToEndEventLogger, or empty when it gives none.
     */
    private fun PaymentCollectionData.toTransactionResultTagMap(
        result: Result
    ): Map<String, String> = mapOf(
        LPM_FLOW to getLPMFlow(),
        CONTACT to isContactTransaction.toString(),
        SELECTED to hasSelectedApplication().toString(),
        SELECTION_TYPE to (applicationSelectionType?.name ?: ""),
        PAYMENT_CONFIRMATION to (
            userPaymentConfirmationStatus != UserPaymentConfirmationStatus.NotRequested
            ).toString(),
        RESULT to (with(DefaultEndToEndEventLogger) { getCollectionFailureReason(result) }?.name ?: "")
    )

    /**
     * Holds the default expected durations, plus the tag keys and tag values used in the maps
     * above.
     */
    public companion object {
        public val EXPECTED_APPLICATION_SELECTION_DURATION: Duration = 2.toDuration(DurationUnit.MINUTES)
        public val EXPECTED_PAYMENT_CONFIRMATION_DURATION: Duration = 2.toDuration(DurationUnit.MINUTES)
        public val EXPECTED_TRANSACTION_DURATION: Duration = 5.toDuration(DurationUnit.MINUTES)

        public const val LPM_FLOW: String = "lpm_flow"
        public const val GIROCARD: String = "girocard"
        public const val CB: String = "cb"
        public const val CONTACT: String = "contact"
        public const val SELECTED: String = "selected"
        public const val SELECTION_TYPE: String = "selection_type"
        public const val PAYMENT_CONFIRMATION: String = "confirmation"
        public const val TYPE: String = "type"
        public const val RESULT: String = "result"
        public const val UNKNOWN: String = "unknown"
    }
}
