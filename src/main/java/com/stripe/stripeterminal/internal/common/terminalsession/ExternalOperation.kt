package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.stripeterminal.external.callable.ErrorCallback
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.log.SdkRequest
import com.stripe.stripeterminal.internal.common.log.SdkResponse

/**
 * Operation that is intended to be used for operations that are exposed as public APIs.
 * Sub classes are expected to provide a [TerminalOperationExceptionHandler].
 *
 * If a sub class is intended to be a cancelable operation then they should instead extend [CancelableOperation]
 */
internal abstract class ExternalOperation<CallbackType : ErrorCallback>(val callback: CallbackType) : Operation() {

    abstract val exceptionHandler: TerminalOperationExceptionHandler

    /**
     * Order matters: the exception is handled and the end logged before the caller's callback
     * runs.
     */
    override fun onFailure(e: TerminalException) {
        super.onFailure(e)
        exceptionHandler.handleException(e)
        logger.endOperation(SdkResponse.failure(e), identifier)
        callback.onFailure(e)
    }

    abstract fun sdkRequest(): SdkRequest

    abstract fun execute()

    /**
     * String constant used to tag the logger.
     */
    open val identifier: String = "sdk_operation"

    fun isCompleted(): Boolean = completed

    /**
     * Logs the end under identifier and does not call the caller's callback; subclasses are
     * expected to deliver the result.
     */
    open fun onSuccess(response: SdkResponse) {
        super.onSuccess()

        logger.endOperation(response, identifier)
    }

    /**
     * The start is logged before execute, so every later endOperation has a matching start. Only
     * TerminalException is routed to onFailure; other exceptions propagate out of run.
     */
    override fun run() {
        super.run()

        logger.startOperation(sdkRequest(), identifier)

        try {
            execute()
        } catch (e: TerminalException) {
            onFailure(e)
        }
    }
}
