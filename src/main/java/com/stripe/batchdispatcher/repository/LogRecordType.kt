package com.stripe.batchdispatcher.repository

/**
 * The record tables of the batch dispatcher's store.
 */
enum class LogRecordType {
    /**
     * One entry per record kind that LogProcessor.recordType can name.
     */
    LOG_EVENT,
    OBSERVABILITY_DATA,
    PROXY_EVENT_PB,
    PROXY_SPAN_PB,
}
