package com.stripe.batchdispatcher.data

import db.QueryResult
import db.SqlDriver
import db.SqlSchema
import com.stripe.batchdispatcher.data.impl.getSchema
import com.stripe.batchdispatcher.data.impl.newInstance

/**
 * Entry point over one SqlDriver that exposes a query object per table and runs transactions
 * across all of them.
 */
public interface BatchDispatcherDb {
  public val batchDispatcherLogEventQueries: BatchDispatcherLogEventQueries

  public val batchDispatcherObservabilityDataQueries: BatchDispatcherObservabilityDataQueries

  public val batchDispatcherProxyEventPbQueries: BatchDispatcherProxyEventPbQueries

  public val batchDispatcherProxySpanPbQueries: BatchDispatcherProxySpanPbQueries

  public fun transaction(
    noEnclosing: Boolean,
    body: BatchDispatcherDb.() -> Unit,
  )

  public fun <R> transactionWithResult(
    noEnclosing: Boolean,
    bodyWithReturn: BatchDispatcherDb.() -> R,
  ): R

  public companion object {
    /**
     * The concrete instance is built by newInstance, so the same driver backs every query object.
     */
    public operator fun invoke(driver: SqlDriver): BatchDispatcherDb =
        BatchDispatcherDb::class.newInstance(driver)

    /**
     * This schema creates the tables; run it on the driver before issuing any query.
     */
    public val schema: SqlSchema<QueryResult.Value<Unit>>
      get() = BatchDispatcherDb::class.getSchema()
  }
}
