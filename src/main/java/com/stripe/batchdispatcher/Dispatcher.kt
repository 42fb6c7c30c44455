package com.stripe.batchdispatcher

/**
 * How often a batch is sent when no orchestrator overrides it.
 */
const val DEFAULT_DISPATCH_INTERVAL_MILLIS: Long = 60_000L

/**
 * Sends one batch of records to the server and tells the caller whether to retry it.
 */
interface Dispatcher<T> {
    suspend fun dispatch(records: List<T>): Result

    /**
     * Success drops the batch. Every Retry keeps it, whatever the reason.
     */
    sealed class Result {
        object Success : Result()

        data class Retry(val reason: RetryReason) : Result()

        /**
         * The reasons differ only for reporting; BatchDispatcher treats all alike.
         */
        enum class RetryReason {
            APPLICATION_ERROR,
            RPC_ERROR,
            NO_NETWORK,
        }
    }
}
