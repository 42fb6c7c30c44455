/*
 * Exposes the query objects for the MonitorObservabilityData and MonitorProxySpanPb tables behind
 * one Transacter. The companion gives the table schema and builds an instance from a SqlDriver,
 * both through the schema and newInstance extensions on MonitorDb::class.
 */
package com.stripe.monitorlogsystem.data

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.stripe.monitorlogsystem.data.public_.schema
import com.stripe.monitorlogsystem.data.public_.newInstance

interface MonitorDb : Transacter {
  
  val monitorObservabilityDataQueries: MonitorObservabilityDataQueries

  
  val monitorProxySpanPbQueries: MonitorProxySpanPbQueries

  companion object {
    val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = MonitorDb::class.schema

    
    operator fun invoke(driver: SqlDriver): MonitorDb {
      return MonitorDb::class.newInstance(driver)
    }
  }
}
