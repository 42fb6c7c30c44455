package com.stripe.monitorlogsystem.data

import database.DbDriver
import database.DbSchema
import com.stripe.monitorlogsystem.data.public_.getSchema
import com.stripe.monitorlogsystem.data.public_.newInstance

/**
 * Database entry point exposing one query object per table plus transaction helpers; build it with
 * MonitorDb(driver).
 */
interface MonitorDb {
  
  val monitorObservabilityDataQueries: MonitorObservabilityDataQueries

  
  val monitorProxySpanPbQueries: MonitorProxySpanPbQueries

  fun transaction(noEnclosing: Boolean, body: Function1<*, Unit>)

  fun <R> transactionWithResult(noEnclosing: Boolean, bodyWithReturn: Function1<*, R>): R

  companion object {
    /**
     * Schema is looked up from the MonitorDb class on every read, not cached here.
     */
    val Schema: DbSchema
      get() = getSchema(MonitorDb::class)

    
    operator fun invoke(driver: DbDriver): MonitorDb {
      return newInstance(MonitorDb::class, driver)
    }
  }
}
