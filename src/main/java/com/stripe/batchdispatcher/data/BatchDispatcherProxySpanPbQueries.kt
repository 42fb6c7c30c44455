/*
 * Keeps span records in one table through SqlDelight: rows hold serialized bytes, a timestamp and
 * a byte size, and can be read back, summed and deleted. Read methods return Query objects that
 * run SQL against the driver only when executed, and they listen on the table name. Each write
 * method calls notifyQueries with that same table name, so any live queries are told to re-run.
 * The overloads that take a mapper let callers build their own row type, and the overloads without
 * one build the data classes.
 */
package com.stripe.batchdispatcher.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.stripe.batchdispatcher.data.batchDispatcherProxySpanPb.AllRecordMetadataOrderedByTimestamp

public class BatchDispatcherProxySpanPbQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position 0 to 2 in SELECT order, and the non-null asserts assume every row
   * holds all three values.
   */
  public fun <T : Any> allRecordMetadataOrderedByTimestamp(mapper: (
    uuid: String,
    size_bytes: Long,
    timestamp: Long,
  ) -> T): Query<T> = Query(-1462288275, arrayOf("BatchDispatcherProxySpanPb"), driver, "BatchDispatcherProxySpanPb.sq", "allRecordMetadataOrderedByTimestamp", "SELECT uuid, size_bytes, timestamp\nFROM BatchDispatcherProxySpanPb\nORDER BY timestamp ASC") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
  }

  public fun allRecordMetadataOrderedByTimestamp(): Query<AllRecordMetadataOrderedByTimestamp> = allRecordMetadataOrderedByTimestamp { uuid, size_bytes, timestamp ->
    AllRecordMetadataOrderedByTimestamp(
      uuid,
      size_bytes,
      timestamp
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

  /**
   * The lambda names its parameter uuid_ so it does not shadow the collection parameter uuid.
   */
  public fun selectByUuids(uuid: Collection<String>): Query<BatchDispatcherProxySpanPb> = selectByUuids(uuid) { uuid_, protobuf_data, timestamp, size_bytes ->
    BatchDispatcherProxySpanPb(
      uuid_,
      protobuf_data,
      timestamp,
      size_bytes
    )
  }

  public fun deleteAllRecords() {
    driver.execute(497414034, """DELETE FROM BatchDispatcherProxySpanPb""", 0)
    // After the delete, listeners on the table are notified so open queries reload their now-empty
    // results.
    notifyQueries(497414034) { emit ->
      emit("BatchDispatcherProxySpanPb")
    }
  }

  public fun deleteByUuids(uuid: Collection<String>) {
    // createArguments makes one placeholder per uuid, so three uuids give three placeholders,
    // bound below at indexes 0, 1 and 2.
    val uuidIndexes = createArguments(count = uuid.size)
    // The identifier is null because the SQL text changes with the collection size, so no single
    // cached statement fits.
    driver.execute(null, """
        |DELETE FROM BatchDispatcherProxySpanPb
        |WHERE uuid IN $uuidIndexes
        """.trimMargin(), uuid.size) {
          uuid.forEachIndexed { index, uuid_ ->
              bindString(index, uuid_)
          }
      }
    notifyQueries(741974384) { emit ->
      emit("BatchDispatcherProxySpanPb")
    }
  }

  /**
   * COALESCE turns the null SUM of an empty table into 0, which keeps the non-null assert valid.
   */
  public fun getTotalBytes(): Query<Long> = Query(-410278121, arrayOf("BatchDispatcherProxySpanPb"), driver, "BatchDispatcherProxySpanPb.sq", "getTotalBytes", "SELECT COALESCE(SUM(size_bytes),0) FROM BatchDispatcherProxySpanPb") { cursor ->
    cursor.getLong(0)!!
  }

  public fun insert(
    uuid: String,
    protobuf_data: ByteArray,
    timestamp: Long,
    size_bytes: Long,
  ) {
    driver.execute(-1708184481, """
        |INSERT INTO BatchDispatcherProxySpanPb(uuid, protobuf_data, timestamp, size_bytes)
        |VALUES (?, ?, ? ,?)
        """.trimMargin(), 4) {
          // Bind indexes follow the column order in the VALUES list.
          bindString(0, uuid)
          bindBytes(1, protobuf_data)
          bindLong(2, timestamp)
          bindLong(3, size_bytes)
      }
    notifyQueries(-1708184481) { emit ->
      emit("BatchDispatcherProxySpanPb")
    }
  }

  public inner class SelectByUuidsQuery<out T : Any>(
    public val uuid: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("BatchDispatcherProxySpanPb", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("BatchDispatcherProxySpanPb", listener = listener)
    }

    /**
     * Placeholders are rebuilt on each execute from the current collection size, in the same order
     * the bind loop uses.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
        |SELECT uuid, protobuf_data, timestamp, size_bytes
        |FROM BatchDispatcherProxySpanPb
        |WHERE uuid IN ${createArguments(count = uuid.size)}
        |ORDER BY timestamp ASC
        """.trimMargin(), mapper, uuid.size) {
          uuid.forEachIndexed { index, uuid_ ->
              bindString(index, uuid_)
          }
      }

    override fun toString(): String = "BatchDispatcherProxySpanPb.sq:selectByUuids"
  }
}
