package com.stripe.paymentcollection

import com.stripe.hardware.paymentcollection.PinEntryStatus
import com.stripe.paymentcollection.log.PaymentCollectionLogger

/**
 * A handler for the payment collection states where there is user input that we
 * need to wait for.
 */
internal abstract class PaymentCollectionScreenInputStateHandler(
    state: PaymentCollectionState,
    timer: PaymentCollectionStateTimer,
    logger: PaymentCollectionLogger,
) : PaymentCollectionStateHandler(state, timer, logger) {

    fun transitionOnImplicitSelectionIfNeeded(data: PaymentCollectionData): Boolean {
        // Transitions when PIN entry was requested or authorization data arrived, but only if the
        // device does not drive screen input itself.
        val shouldTransition = (data.pinEntryStatus is PinEntryStatus.Requested || data.onlineAuthorizationData != null)
            && !data.deviceCapability.directlyControlsScreenInput

        if (shouldTransition) {
            onImplicitSelection(data)
            // Returns true so the caller knows the state was already handled and should not wait
            // for input.
            return true
        }

        return false
    }

    /**
     * Perform this state at the given [PaymentCollectionData] without waiting for user input
     */
    abstract fun onImplicitSelection(data: PaymentCollectionData)
}
