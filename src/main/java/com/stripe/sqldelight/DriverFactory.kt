package com.stripe.sqldelight

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * Creates SQLDelight drivers.
 */
interface DriverFactory {
    /**
     * Creates a driver for the given schema, backed by the database file [dbFileName].
     */
    fun createDriver(schema: SqlSchema<QueryResult.Value<Unit>>, dbFileName: String): SqlDriver
}
