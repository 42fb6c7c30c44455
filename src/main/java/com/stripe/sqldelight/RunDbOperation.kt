package com.stripe.sqldelight

/**
 * Runs database work and reports its outcome instead of throwing.
 */
interface RunDbOperation {
    /**
     * The block's value or failure comes back inside DbOutcome, so callers inspect it.
     */
    fun <T> runOperation(block: () -> T): DbOutcome<T>

    fun deleteDatabaseFile(fileName: String)
}
