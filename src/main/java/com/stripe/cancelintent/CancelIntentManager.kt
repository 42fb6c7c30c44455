package com.stripe.cancelintent

import com.stripe.stripeterminal.internal.common.enum_.AdapterType
import java.util.concurrent.ConcurrentHashMap

/**
 * Knows the operation queued or running on each intent, so that canceling an intent cancels it.
 */
class CancelIntentManager {
    private val operations = ConcurrentHashMap<String, CancelableIntentOperation>()

    fun onQueueIntentOperation(intentId: String, operation: CancelableIntentOperation, adapterType: AdapterType) {
        // A later operation on the same intent replaces the earlier one; adapterType is not kept.
        operations[intentId] = operation
    }

    fun onCompleteIntentOperation(intentId: String, operation: CancelableIntentOperation) {
        // Removes only while still mapped to this operation, so a finished older one cannot drop
        // its replacement.
        operations.remove(intentId, operation)
    }

    /** Cancels the operation on [intentId]; false when there is none. */
    fun cancelIntent(intentId: String): Boolean {
        val operation = operations[intentId] ?: return false
        operation.cancelIntent()
        return true
    }
}
