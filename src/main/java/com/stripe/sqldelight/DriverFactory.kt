package com.stripe.sqldelight

import F0.f_2
import F0.h

/**
 * Creates SQLDelight drivers.
 */
interface DriverFactory {
    /**
     * Creates a driver for the given schema, backed by the database file [dbFileName].
     */
    fun createDriver(schema: h, dbFileName: String): f_2
}
