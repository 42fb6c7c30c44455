package com.stripe.stripeterminal.internal.common.terminalsession.extensions

import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException

/** Mobile readers, which give the customer no way to cancel. */
private val NO_CUSTOMER_CANCELLATION = setOf(
    DeviceType.CHIPPER_1X,
    DeviceType.CHIPPER_2X,
    DeviceType.STRIPE_M2,
    DeviceType.WISECUBE,
    DeviceType.WISEPAD_3,
    DeviceType.WISEPAD_3S,
)

/** A callback that only logs how a cancel the SDK made of [operationName] ended. */
internal fun createLogCancelCallback(
    logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    cancelName: String,
    operationName: String,
    intentId: String,
): Callback = object : Callback {
    // Both outcomes only log and neither rethrows, so a failed cancel started by the SDK never
    // reaches the operation's own callback.
    override fun onSuccess() = logger.d("$cancelName canceled $operationName of $intentId")

    override fun onFailure(e: TerminalException) = logger.w(e, "$cancelName could not cancel $operationName of $intentId")
}

/** Refuses customer cancellation on readers that cannot offer it. */
internal fun checkCustomerCancellationFeature(enableCustomerCancellation: Boolean, deviceType: DeviceType) {
    // A request without customer cancellation passes on every device, and a device not in the set
    // passes either way; only the two together throw.
    if (enableCustomerCancellation && deviceType in NO_CUSTOMER_CANCELLATION) {
        throw TerminalException(
            TerminalErrorCode.UNSUPPORTED_OPERATION,
            "Customer cancellation is not supported on $deviceType."
        )
    }
}
