/*
 * Runs SQL against the BatchDispatcherLogEvent table: it reads row metadata oldest first, fetches
 * full rows for chosen uuids, sums stored bytes, inserts rows, and deletes some or all of them.
 * Each read returns a Query that runs its SQL when executed. Each write then calls notifyQueries
 * for the table, so listeners on those queries are told to re-run. The typed overloads map cursor
 * columns by position into data classes, so the column order in each SELECT must match the
 * mapper's parameter order.
 */
package com.stripe.batchdispatcher.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.stripe.batchdispatcher.data.batchDispatcherLogEvent.AllRecordMetadataOrderedByTimestamp

public class BatchDispatcherLogEventQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads no protobuf_data, so a full scan returns only ids, sizes and times in ascending
   * timestamp order.
   */
  public fun <T : Any> allRecordMetadataOrderedByTimestamp(mapper: (
    uuid: String,
    size_bytes: Long,
    timestamp: Long,
  ) -> T): Query<T> = Query(497074685, arrayOf("BatchDispatcherLogEvent"), driver,
      "BatchDispatcherLogEvent.sq", "allRecordMetadataOrderedByTimestamp",
      """
      |SELECT uuid, size_bytes, timestamp
      |FROM BatchDispatcherLogEvent
      |ORDER BY timestamp ASC
      """.trimMargin()) { cursor ->
    val uuid = cursor.getString(0)!!
    // Column indexes follow the SELECT list (0 uuid, 1 size_bytes, 2 timestamp), and the !! treats
    // these columns as never null.
    val size_bytes = cursor.getLong(1)!!
    val timestamp = cursor.getLong(2)!!
    mapper(
      uuid,
      size_bytes,
      timestamp
    )
  }

  /**
   * Returns a custom query because the length of the IN list varies with the collection size;
   * matching rows come back oldest first.
   */
  public fun <T : Any> selectByUuids(uuid: Collection<String>, mapper: (
    uuid: String,
    protobuf_data: ByteArray,
    timestamp: Long,
    size_bytes: Long,
  ) -> T): Query<T> = SelectByUuidsQuery(uuid) { cursor ->
    val uuid = cursor.getString(0)!!
    val protobuf_data = cursor.getBytes(1)!!
    val timestamp = cursor.getLong(2)!!
    val size_bytes = cursor.getLong(3)!!
    mapper(
      uuid,
      protobuf_data,
      timestamp,
      size_bytes
    )
  }

  public fun allRecordMetadataOrderedByTimestamp(): Query<AllRecordMetadataOrderedByTimestamp> =
      allRecordMetadataOrderedByTimestamp { uuid, size_bytes, timestamp ->
    AllRecordMetadataOrderedByTimestamp(
      uuid,
      size_bytes,
      timestamp
    )
  }

  public fun selectByUuids(uuid: Collection<String>): Query<BatchDispatcherLogEvent> = selectByUuids(uuid) { uuid_, protobuf_data, timestamp, size_bytes ->
    BatchDispatcherLogEvent(
      uuid_,
      protobuf_data,
      timestamp,
      size_bytes
    )
  }

  public fun deleteAllRecords() {
    driver.execute(127219714, """DELETE FROM BatchDispatcherLogEvent""", 0)
    notifyQueries(127219714) { emit ->
      emit("BatchDispatcherLogEvent")
    }
  }

  public fun deleteByUuids(uuid: Collection<String>) {
    val uuidIndexes = createArguments(count = uuid.size)
    // Builds one placeholder per uuid, so three ids give (?, ?, ?) bound at indexes 0 to 2; it
    // passes null instead of an identifier because the SQL text differs with the count.
    driver.execute(null, """
    |DELETE FROM BatchDispatcherLogEvent
    |WHERE uuid IN $uuidIndexes
    """.trimMargin(), uuid.size) {
          uuid.forEachIndexed { index, uuid_ ->
              bindString(index, uuid_)
          }
    }
    // Notifies after the delete so listeners on queries over this table, SelectByUuidsQuery
    // included, re-run.
    notifyQueries(1721020160) { emit ->
      emit("BatchDispatcherLogEvent")
    }
  }

  /**
   * COALESCE turns the NULL that SUM gives on an empty table into 0, so the !! below holds; rows
   * of 100 and 250 bytes give 350.
   */
  public fun getTotalBytes(): Query<Long> = Query(568767655, arrayOf("BatchDispatcherLogEvent"),
      driver, "BatchDispatcherLogEvent.sq", "getTotalBytes", """SELECT COALESCE(SUM(size_bytes),0) FROM BatchDispatcherLogEvent""")
      { cursor ->
    cursor.getLong(0)!!
  }

  public fun insert(
    uuid: String,
    protobuf_data: ByteArray,
    timestamp: Long,
    size_bytes: Long,
  ) {
    // Bind indexes 0 to 3 follow the column order in the INSERT list.
    driver.execute(2123972815, """
        |INSERT INTO BatchDispatcherLogEvent(uuid, protobuf_data, timestamp, size_bytes)
        |VALUES (?, ?, ? ,?)
        """.trimMargin(), 4) {
          bindString(0, uuid)
          bindBytes(1, protobuf_data)
          bindLong(2, timestamp)
          bindLong(3, size_bytes)
    }
    notifyQueries(2123972815) { emit ->
      emit("BatchDispatcherLogEvent")
    }
  }

  /**
   * Builds its SQL anew on each execute call, with placeholders taken from the current uuid
   * collection.
   */
  public inner class SelectByUuidsQuery<out T : Any>(
    public val uuid: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the table name, the same key the write methods emit, so inserts and deletes
     * make this query re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("BatchDispatcherLogEvent", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("BatchDispatcherLogEvent", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val uuidIndexes = createArguments(count = uuid.size)
      return driver.executeQuery(null, """
      |SELECT uuid, protobuf_data, timestamp, size_bytes
      |FROM BatchDispatcherLogEvent
      |WHERE uuid IN $uuidIndexes
      |ORDER BY timestamp ASC
      """.trimMargin(), mapper, uuid.size) {
            uuid.forEachIndexed { index, uuid_ ->
                bindString(index, uuid_)
            }
      }
    }

    override fun toString(): String = "BatchDispatcherLogEvent.sq:selectByUuids"
  }
}
