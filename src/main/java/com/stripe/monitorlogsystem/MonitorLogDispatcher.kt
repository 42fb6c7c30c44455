package com.stripe.monitorlogsystem

/**
 * Keeps the monitor log store within its size limit and uploads its records.
 */
interface MonitorLogDispatcher {
    fun pruneAndUploadLogs()
}

/**
 * Uploads stored records whose payloads are messages of type [T].
 */
fun interface MonitorLogUploadHandler<T> {
    /**
     * T only ties a handler to its message type; the records arrive as stored bytes.
     */
    fun uploadData(records: List<MonitorRecord>): MonitorLogUploadResult
}

enum class MonitorLogUploadResult {
    SUCCESS,
    FAILURE,
}
