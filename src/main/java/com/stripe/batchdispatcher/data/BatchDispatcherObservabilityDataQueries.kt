/*
 * Stores and reads records in the BatchDispatcherObservabilityData table, each a uuid with
 * serialized protobuf bytes, a timestamp and a byte size. Reads return SQLDelight Query objects
 * that run their SQL each time they execute. Each write runs its statement on the shared driver
 * and then notifies listeners registered on the table name, so observers of any read here are told
 * to re-query. Both list reads sort oldest first by timestamp.
 */
package com.stripe.batchdispatcher.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.stripe.batchdispatcher.data.batchDispatcherObservabilityData.AllRecordMetadataOrderedByTimestamp

public class BatchDispatcherObservabilityDataQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Maps each row by column position; a NULL in any column makes the non-null assertion throw.
   */
  public fun <T : Any> allRecordMetadataOrderedByTimestamp(mapper: (
    uuid: String,
    size_bytes: Long,
    timestamp: Long,
  ) -> T): Query<T> = Query(1_628_699_340, arrayOf("BatchDispatcherObservabilityData"),
      driver, "BatchDispatcherObservabilityData.sq", "allRecordMetadataOrderedByTimestamp",
      "SELECT uuid, size_bytes, timestamp\nFROM BatchDispatcherObservabilityData\nORDER BY timestamp ASC") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
  }

  public fun allRecordMetadataOrderedByTimestamp(): Query<AllRecordMetadataOrderedByTimestamp> =
      allRecordMetadataOrderedByTimestamp { uuid, size_bytes, timestamp ->
    AllRecordMetadataOrderedByTimestamp(
      uuid,
      size_bytes,
      timestamp)
  }

  /**
   * Uses a dedicated query class because the IN list grows with the collection, so the SQL text
   * cannot be fixed.
   */
  public fun <T : Any> selectByUuids(uuid: Collection<String>,
      mapper: (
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

  public fun selectByUuids(uuid: Collection<String>): Query<BatchDispatcherObservabilityData> =
      selectByUuids(uuid) { uuid_, protobuf_data, timestamp, size_bytes ->
    BatchDispatcherObservabilityData(
      uuid_,
      protobuf_data,
      timestamp,
      size_bytes)
  }

  /**
   * Removes every row, then notifies listeners so table observers refresh.
   */
  public fun deleteAllRecords() {
    driver.execute(72_190_867, """DELETE FROM BatchDispatcherObservabilityData""", 0)
    notifyQueries(72_190_867) { emit ->
      emit("BatchDispatcherObservabilityData")
    }
  }

  public fun deleteByUuids(uuid: Collection<String>) {
    // Builds one placeholder per uuid, so three uuids give a three-slot IN list bound at indexes 0
    // to 2.
    val uuidIndexes = createArguments(count = uuid.size)
    driver.execute(null, """
    |DELETE FROM BatchDispatcherObservabilityData
    |WHERE uuid IN $uuidIndexes
    """.trimMargin(), uuid.size) {
      uuid.forEachIndexed { index, uuid_ ->
          bindString(index, uuid_)
      }
    }
    // Notifies even when no row matched the given uuids.
    notifyQueries(-1_725_797_105) { emit ->
      emit("BatchDispatcherObservabilityData")
    }
  }

  /**
   * COALESCE turns the NULL sum of an empty table into 0, so the non-null assertion holds.
   */
  public fun getTotalBytes(): Query<Long> = Query(1_416_917_686, arrayOf("BatchDispatcherObservabilityData"),
      driver, "BatchDispatcherObservabilityData.sq", "getTotalBytes",
      "SELECT COALESCE(SUM(size_bytes),0) FROM BatchDispatcherObservabilityData") { cursor ->
    cursor.getLong(0)!!
  }

  public fun insert(
    uuid: String,
    protobuf_data: ByteArray,
    timestamp: Long,
    size_bytes: Long,
  ) {
    // Binds the four placeholders in column order at indexes 0 to 3.
    driver.execute(898_147_744, """
        |INSERT INTO BatchDispatcherObservabilityData(uuid, protobuf_data, timestamp, size_bytes)
        |VALUES (?, ?, ? ,?)
        """.trimMargin(), 4) {
          bindString(0, uuid)
          bindBytes(1, protobuf_data)
          bindLong(2, timestamp)
          bindLong(3, size_bytes)
    }
    notifyQueries(898_147_744) { emit ->
      emit("BatchDispatcherObservabilityData")
    }
  }

  public inner class SelectByUuidsQuery<out T : Any>(
    public val uuid: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the table name, the same key that every write here notifies.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("BatchDispatcherObservabilityData", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("BatchDispatcherObservabilityData", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Rebuilds the placeholders on each execution from the held uuids, matching the count passed
      // to the driver.
      val uuidIndexes = createArguments(count = uuid.size)
      return driver.executeQuery(null, """
          |SELECT uuid, protobuf_data, timestamp, size_bytes
          |FROM BatchDispatcherObservabilityData
          |WHERE uuid IN $uuidIndexes
          |ORDER BY timestamp ASC
          """.trimMargin(), mapper, uuid.size) {
            uuid.forEachIndexed { index, uuid_ ->
              bindString(index, uuid_)
            }
      }
    }

    override fun toString(): String = "BatchDispatcherObservabilityData.sq:selectByUuids"
  }
}
