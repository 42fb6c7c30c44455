/*
 * Reads and writes rows of the MonitorProxySpanPb table through a SQLDelight driver. Each read
 * builds a Query whose cursor columns are passed positionally to a caller mapper, and the
 * overloads without a mapper build the row data classes. Writes run directly on the driver and
 * then notify listeners registered under the table name, so live queries of that table re-run.
 * Reads come back in ascending timestamp order.
 */
package com.stripe.monitorlogsystem.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class MonitorProxySpanPbQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor positions 0 to 2 follow the SELECT column order, and each getter uses !!, so a null
   * column throws instead of reaching the mapper.
   */
  public fun <T : Any> allRecordMetadataOrderedByTimestamp(mapper: (
    uuid: String,
    size_bytes: Long,
    timestamp: Long,
  ) -> T): Query<T> = Query(-1_316_735_642, arrayOf("MonitorProxySpanPb"), driver, "MonitorProxySpanPb.sq",
      "allRecordMetadataOrderedByTimestamp",
      "SELECT uuid, size_bytes, timestamp\nFROM MonitorProxySpanPb\nORDER BY timestamp ASC") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
  }

  public fun <T : Any> selectByUuids(uuid: Collection<String>, mapper: (
    uuid: String,
    protobuf_data: ByteArray,
    timestamp: Long,
    size_bytes: Long,
  ) -> T): Query<T> = SelectByUuidsQuery(uuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getBytes(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!
    )
  }

  public fun allRecordMetadataOrderedByTimestamp(): Query<AllRecordMetadataOrderedByTimestamp> = allRecordMetadataOrderedByTimestamp { uuid, size_bytes, timestamp ->
    AllRecordMetadataOrderedByTimestamp(
      uuid,
      size_bytes,
      timestamp
    )
  }

  public fun selectByUuids(uuid: Collection<String>): Query<MonitorProxySpanPb> = selectByUuids(uuid) { uuid_, protobuf_data, timestamp, size_bytes ->
    MonitorProxySpanPb(
      uuid_,
      protobuf_data,
      timestamp,
      size_bytes
    )
  }

  public fun deleteByUuids(uuid: Collection<String>) {
    // Placeholder list such as (?, ?, ?) for the IN clause
    val uuidIndexes = createArguments(count = uuid.size)
    // A null identifier keeps the statement uncached, since its text changes with the collection
    // size; three uuids give "(?, ?, ?)" bound at indexes 0 to 2.
    driver.execute(null, """
        |DELETE FROM MonitorProxySpanPb
        |WHERE uuid IN $uuidIndexes
        """.trimMargin(), uuid.size) {
          uuid.forEachIndexed { index, uuid_ ->
              bindString(index, uuid_)
          }
        }
    // Listeners of any query on this table, including SelectByUuidsQuery, are told to re-execute
    // after the delete.
    notifyQueries(-622_553_303) { emit ->
      emit("MonitorProxySpanPb")
    }
  }

  public fun insert(
    uuid: String,
    protobuf_data: ByteArray,
    timestamp: Long,
    size_bytes: Long,
  ) {
    // The SQL text is fixed, so a constant identifier lets the driver reuse the prepared
    // statement.
    driver.execute(569_525_446,
        """
        |INSERT INTO MonitorProxySpanPb(uuid, protobuf_data, timestamp, size_bytes)
        |VALUES (?, ?, ? ,?)
        """.trimMargin(), 4) {
          bindString(0, uuid)
          bindBytes(1, protobuf_data)
          bindLong(2, timestamp)
          bindLong(3, size_bytes)
        }
    notifyQueries(569_525_446) { emit ->
      emit("MonitorProxySpanPb")
    }
  }

  /**
   * Needs its own Query subclass because the IN placeholder count depends on the uuid collection;
   * listeners are keyed by table name to match the mutations' notifications.
   */
  public inner class SelectByUuidsQuery<out T : Any>(public val uuid: Collection<String>, mapper: (SqlCursor) -> T) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MonitorProxySpanPb", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MonitorProxySpanPb", listener = listener)
    }

    /**
     * The placeholder list and bindings are rebuilt on every execution from the uuid collection
     * held by this query.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val uuidIndexes = createArguments(count = uuid.size)
      return driver.executeQuery(null, """
          |SELECT uuid, protobuf_data, timestamp, size_bytes
          |FROM MonitorProxySpanPb
          |WHERE uuid IN $uuidIndexes
          |ORDER BY timestamp ASC
          """.trimMargin(), mapper, uuid.size) {
            uuid.forEachIndexed { index, uuid_ ->
              bindString(index, uuid_)
            }
          }
    }

    override fun toString(): String = "MonitorProxySpanPb.sq:selectByUuids"
  }
}
