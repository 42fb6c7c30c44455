/*
 * Declares the database entry point: four query groups with transaction support, plus a companion
 * that builds an instance from a driver and exposes the schema, both through extension functions
 * on this interface's class.
 */
package com.stripe.batchdispatcher.data

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.stripe.batchdispatcher.data.impl.schema
import com.stripe.batchdispatcher.data.impl.newInstance

public interface BatchDispatcherDb : Transacter {
  public val batchDispatcherLogEventQueries: BatchDispatcherLogEventQueries

  public val batchDispatcherObservabilityDataQueries: BatchDispatcherObservabilityDataQueries

  public val batchDispatcherProxyEventPbQueries: BatchDispatcherProxyEventPbQueries

  public val batchDispatcherProxySpanPbQueries: BatchDispatcherProxySpanPbQueries

  public companion object {
    /**
     * Lets callers write BatchDispatcherDb(driver) to get an instance.
     */
    public operator fun invoke(driver: SqlDriver): BatchDispatcherDb =
        BatchDispatcherDb::class.newInstance(driver)

    public val schema: SqlSchema<QueryResult.Value<Unit>>
      get() = BatchDispatcherDb::class.schema
  }
}
