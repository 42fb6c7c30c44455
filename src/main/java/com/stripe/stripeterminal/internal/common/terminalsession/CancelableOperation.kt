package com.stripe.stripeterminal.internal.common.terminalsession

import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.ErrorCallback
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.enum_.AdapterType
import com.stripe.stripeterminal.internal.common.log.SdkResponse
import com.stripe.transaction.CancelableOperationContext

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base for public operations that a caller may cancel. A cancel request is answered exactly once
 * through the callback passed to startCancel, either here or by a subclass through onCancelSuccess
 * or onCancelFailure.
 */
internal abstract class CancelableOperation<CallbackType : ErrorCallback>(callback: CallbackType) : ExternalOperation<CallbackType>(callback) {

    /**
     * This boolean is used to record if the operation is ever cancelled.
     */
    var canceled = false

    /**
     * If this value is true, then cancellations can occur even when the operation has already
     * finished. If it is false the cancellation fails.
     */
    open val allowCompleteCancellation: Boolean = false

    /**
     * Tracks whether the operation can currently be canceled. Remote operations can always be
     * canceled regardless of this value.
     *
     * Atomic boolean is used since this value can be set by multiple threads.
     */
    private val currentlyCancelable = AtomicBoolean(true)

    /**
     * Remote operations report as cancelable even while the flag is cleared.
     */
    fun canCurrentlyBeCancelled(): Boolean = currentlyCancelable.get() || adapterType == AdapterType.REMOTE

    /** This callback is set by [startCancel] and is invoked once the cancellation
     * succeeds or fails.
     */
    private var cancellationCallback: Callback? = null

    open val cannotCurrentlyBeCanceledMessage = "Operation cannot currently be canceled"

    /**
     * A cancel that arrived before the operation started only sets canceled, so the operation is
     * ended here as canceled and the work is never executed.
     */
    override fun execute() {
        when (canceled) {
            true -> {
                logger.endOperation(SdkResponse.canceled(), "sdk_operation")
            }
            false -> {
                executeIfNotCanceled()
            }
        }
    }

    abstract fun executeIfNotCanceled()

    abstract val adapterType: AdapterType
    abstract val cancelableOperationContext: CancelableOperationContext?

    fun onCancelFailure(e: TerminalException) {
        // The callback is cleared after use so that a later success or failure cannot answer the
        // same cancel request twice.
        cancellationCallback?.onFailure(e)
        cancellationCallback = null
    }

    fun onCancelSuccess() {
        // The operation in progress is cleared before the caller hears of success, so a follow-up
        // call already sees no operation running.
        repository.setOperationInProgress(repository.nullOperation())
        cancellationCallback?.onSuccess()
        cancellationCallback = null
    }

    override fun onSuccess(response: SdkResponse) {
        super.onSuccess(response)

        // A cancel still pending when the operation succeeds is rejected. When no cancel is
        // pending the callback is null and nothing happens.
        onCancelFailure(TerminalException(TerminalErrorCode.CANCEL_FAILED,
            "Operation completed before it could be canceled"))
    }

    fun setIsCurrentlyCancelable(isCancelable: Boolean) {
        currentlyCancelable.set(isCancelable)
        // The shared context is kept in step with the local flag so both report the same
        // cancelability.
        cancelableOperationContext?.setCurrentlyCancelable(isCancelable)
    }

    /**
     * When none of the branches match, the request is left pending for a subclass, or for
     * onSuccess, to resolve.
     */
    open fun startCancel(callback: Callback) {
        cancellationCallback = callback
        when {
            !started -> {
                // Not started yet: mark as canceled so that execute() skips the work.
                canceled = true

                cancellationCallback?.onSuccess()
                cancellationCallback = null
            }
            // Only a completed operation with allowCompleteCancellation false is rejected here.
            // When it is true, completion does not stop the cancel.
            completed && !allowCompleteCancellation -> {
                onCancelFailure(
                    TerminalException(TerminalErrorCode.CANCEL_FAILED,
                        "Operation completed before it could be canceled",
                        AlreadyCompletedException()))
            }
            !canCurrentlyBeCancelled() -> {
                onCancelFailure(TerminalException(TerminalErrorCode.CANCEL_FAILED, cannotCurrentlyBeCanceledMessage))
            }
        }
    }

    class AlreadyCompletedException : java.lang.IllegalStateException("Operation completed before it could be canceled")
}
