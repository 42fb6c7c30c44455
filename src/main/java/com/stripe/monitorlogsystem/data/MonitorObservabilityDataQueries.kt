/*
 * Reads, inserts and deletes MonitorObservabilityData rows through a SqlDriver. Each select reads
 * cursor columns by position, then passes them to a caller's mapper or builds
 * MonitorObservabilityData or AllRecordMetadataOrderedByTimestamp. Both selects return rows
 * ordered by timestamp, oldest first. After each write, notifyQueries emits the table name, so
 * live queries listening on that table re-execute.
 */
package com.stripe.monitorlogsystem.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class MonitorObservabilityDataQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Columns are read in SELECT order; each !! assumes the column holds no NULL, so a NULL value
   * throws NullPointerException.
   */
  fun <T : Any> selectByUuids(uuid: Collection<String>, mapper: (
    uuid: String,
    protobuf_data: ByteArray,
    timestamp: Long,
    size_bytes: Long
  ) -> T): Query<T> = SelectByUuidsQuery(uuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getBytes(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!
    )
  }

  fun selectByUuids(uuid: Collection<String>): Query<MonitorObservabilityData> =
      selectByUuids(uuid) { uuid_, protobuf_data, timestamp, size_bytes ->
    MonitorObservabilityData(
      uuid_,
      protobuf_data,
      timestamp,
      size_bytes
    )
  }

  /**
   * Returns metadata without protobuf_data; cursor index 1 is size_bytes and index 2 is timestamp,
   * matching the SELECT column order.
   */
  fun <T : Any> allRecordMetadataOrderedByTimestamp(mapper: (
    uuid: String,
    size_bytes: Long,
    timestamp: Long
  ) -> T): Query<T> = Query(489263365, arrayOf("MonitorObservabilityData"), driver,
      "MonitorObservabilityData.sq", "allRecordMetadataOrderedByTimestamp", "SELECT uuid, size_bytes, timestamp\nFROM MonitorObservabilityData\nORDER BY timestamp ASC"
  ) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
  }

  fun allRecordMetadataOrderedByTimestamp(): Query<AllRecordMetadataOrderedByTimestamp> =
      allRecordMetadataOrderedByTimestamp { uuid, size_bytes, timestamp ->
    AllRecordMetadataOrderedByTimestamp(
      uuid,
      size_bytes,
      timestamp
    )
  }

  fun deleteByUuids(uuid: Collection<String>) {
    // Builds one placeholder per uuid, so three uuids give "(?, ?, ?)", bound at indexes 0 to 2.
    val uuidIndexes = createArguments(count = uuid.size)
    // No statement identifier is passed, because the SQL text changes with the number of uuids.
    driver.execute(null, """
        |DELETE FROM MonitorObservabilityData
        |WHERE uuid IN $uuidIndexes
        """.trimMargin(), uuid.size) {
          uuid.forEachIndexed { index, uuid_ ->
              bindString(index, uuid_)
          }
      }
    // Signals listeners on the table, such as live SelectByUuidsQuery instances, that rows
    // changed.
    notifyQueries(-1318947832, { emit ->
      emit("MonitorObservabilityData")
    })
  }

  fun insert(
    uuid: String,
    protobuf_data: ByteArray,
    timestamp: Long,
    size_bytes: Long
  ) {
    driver.execute(2101056711, """
        |INSERT INTO MonitorObservabilityData(uuid, protobuf_data, timestamp, size_bytes)
        |VALUES (?, ?, ? ,?)
        """.trimMargin(), 4) {
    bindString(0, uuid)
    bindBytes(1, protobuf_data)
    bindLong(2, timestamp)
    bindLong(3, size_bytes)
  }
    notifyQueries(2101056711, { emit ->
      emit("MonitorObservabilityData")
    })
  }

  inner class SelectByUuidsQuery<out T : Any>(
    val uuid: Collection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder list is rebuilt on every execute from the uuid collection this query
      // holds.
      val uuidIndexes = createArguments(count = uuid.size)
      return driver.executeQuery(null, """
      |SELECT uuid, protobuf_data, timestamp, size_bytes
      |FROM MonitorObservabilityData
      |WHERE uuid IN $uuidIndexes
      |ORDER BY timestamp ASC
      """.trimMargin(), mapper, uuid.size) {
        uuid.forEachIndexed { index, uuid_ ->
            bindString(index, uuid_)
        }
}
    }

    /**
     * Subscribes to the table that insert and deleteByUuids report through notifyQueries.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MonitorObservabilityData", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MonitorObservabilityData", listener = listener)
    }

    override fun toString(): String = "MonitorObservabilityData.sq:selectByUuids"
  }
}
