/*
 * Adds a schema property and a factory to the BatchDispatcherDb class reference, both backed by
 * the internal implementation; each newInstance call builds a new instance over the given driver.
 */
package com.stripe.batchdispatcher.data.impl

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.stripe.batchdispatcher.data.BatchDispatcherDb

import kotlin.reflect.KClass

internal val KClass<BatchDispatcherDb>.schema: SqlSchema<QueryResult.Value<Unit>>
    get() = BatchDispatcherDbImpl.Schema

internal fun KClass<BatchDispatcherDb>.newInstance(driver: SqlDriver): BatchDispatcherDb =
        BatchDispatcherDbImpl(driver)
