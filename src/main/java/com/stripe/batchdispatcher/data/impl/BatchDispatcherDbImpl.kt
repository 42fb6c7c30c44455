/*
 * Implements the database over one SqlDriver: it builds a query object for each of the four record
 * tables on that driver and inherits transaction handling from TransacterImpl. The nested Schema
 * creates the four tables, which share one layout of uuid key, protobuf blob, timestamp and size.
 * It then adds a timestamp index on each table. Schema is at version 1 and its migrate does
 * nothing, so a database must be set up through create before the query objects touch it.
 */
package com.stripe.batchdispatcher.data.impl

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import app.cash.sqldelight.TransacterImpl

import com.stripe.batchdispatcher.data.BatchDispatcherDb
import com.stripe.batchdispatcher.data.BatchDispatcherLogEventQueries
import com.stripe.batchdispatcher.data.BatchDispatcherObservabilityDataQueries
import com.stripe.batchdispatcher.data.BatchDispatcherProxyEventPbQueries
import com.stripe.batchdispatcher.data.BatchDispatcherProxySpanPbQueries

internal class BatchDispatcherDbImpl(
    driver: SqlDriver
) : TransacterImpl(driver), BatchDispatcherDb {
    /**
     * Each query object gets the same driver as the inherited transacter, so all four run on one
     * connection source.
     */
    public override val batchDispatcherLogEventQueries: BatchDispatcherLogEventQueries = BatchDispatcherLogEventQueries(driver)

    public override val batchDispatcherObservabilityDataQueries: BatchDispatcherObservabilityDataQueries =
            BatchDispatcherObservabilityDataQueries(driver)

    public override val batchDispatcherProxyEventPbQueries: BatchDispatcherProxyEventPbQueries =
            BatchDispatcherProxyEventPbQueries(driver)

    public override val batchDispatcherProxySpanPbQueries: BatchDispatcherProxySpanPbQueries =
            BatchDispatcherProxySpanPbQueries(driver)

    public object Schema : SqlSchema<QueryResult.Value<Unit>> {
        public override val version: Long
            get() = 1

        public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // IF NOT EXISTS lets this statement run against a database that already has the table,
            // and the uuid primary key allows at most one row per uuid.
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS BatchDispatcherLogEvent (
                |  uuid TEXT NOT NULL PRIMARY KEY,
                |  protobuf_data BLOB NOT NULL,
                |  timestamp INTEGER NOT NULL,
                |  size_bytes INTEGER NOT NULL
                |)
                """.trimMargin(), 0)

            // The trailing 0 is the bound parameter count, since none of these statements takes
            // arguments.
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS BatchDispatcherObservabilityData (
                |  uuid TEXT NOT NULL PRIMARY KEY,
                |  protobuf_data BLOB NOT NULL,
                |  timestamp INTEGER NOT NULL,
                |  size_bytes INTEGER NOT NULL
                |)
                """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS BatchDispatcherProxyEventPb (
                |  uuid TEXT NOT NULL PRIMARY KEY,
                |  protobuf_data BLOB NOT NULL,
                |  timestamp INTEGER NOT NULL,
                |  size_bytes INTEGER NOT NULL
                |)
                """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS BatchDispatcherProxySpanPb (
                |  uuid TEXT NOT NULL PRIMARY KEY,
                |  protobuf_data BLOB NOT NULL,
                |  timestamp INTEGER NOT NULL,
                |  size_bytes INTEGER NOT NULL
                |)
                """.trimMargin(), 0)

            // These index statements have no IF NOT EXISTS, so create expects that none of the
            // four indexes exists yet, even when the tables above already did.
            driver.execute(null,
                    "CREATE INDEX indexed_log_event_timestamp ON BatchDispatcherLogEvent(timestamp)", 0)

            driver.execute(null,
                    "CREATE INDEX indexed_observability_data_timestamp ON BatchDispatcherObservabilityData(timestamp)", 0)

            driver.execute(null,
                    "CREATE INDEX indexed_proxy_event_pb_timestamp ON BatchDispatcherProxyEventPb(timestamp)", 0)

            driver.execute(null,
                    "CREATE INDEX indexed_proxy_span_pb_timestamp ON BatchDispatcherProxySpanPb(timestamp)", 0)
            // Returns an already completed result because each statement above runs synchronously
            // through the driver.
            return QueryResult.Value(Unit)
        }

        // Any old and new version pair returns at once without running statements or callbacks,
        // which fits a schema with a single version.
        public override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Value(Unit)
    }
}
