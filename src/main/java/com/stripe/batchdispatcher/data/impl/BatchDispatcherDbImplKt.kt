package com.stripe.batchdispatcher.data.impl

import db.DatabaseDriver
import db.DatabaseSchema
import db.DbValueResult

import com.stripe.batchdispatcher.data.BatchDispatcherDb

import kotlin.reflect.KClass

/**
 * Lets callers reach the schema from BatchDispatcherDb::class without naming the internal
 * implementation.
 */
internal val KClass<BatchDispatcherDb>.schema: DatabaseSchema<DbValueResult<Unit>>
    get() = BatchDispatcherDbImpl.Schema

/**
 * Every call builds a new database object over the given driver.
 */
internal fun KClass<BatchDispatcherDb>.newInstance(driver: DatabaseDriver): BatchDispatcherDb =
        BatchDispatcherDbImpl(driver)
