/*
 * Stores encoded protobuf records of two kinds in separate tables of a SQLite database that
 * SQLDelight opens on first use, and serves metadata listing, bulk reads and bulk deletes over
 * them. Every operation runs through runDb, which hands the block to RunDbOperation against the
 * cached database. On a corrupt-file failure, runDb closes the driver, clears the cached handles
 * and deletes the file, so the next access creates a new one. Reads and deletes split UUID lists
 * into chunks of 100, and a failed read returns an empty list instead of throwing.
 */
package com.stripe.monitorlogsystem

import app.cash.sqldelight.db.SqlDriver

import com.stripe.logwriter.LogWriter
import com.stripe.monitorlogsystem.data.MonitorDb
import com.stripe.monitorlogsystem.data.MonitorObservabilityDataQueries
import com.stripe.monitorlogsystem.data.MonitorProxySpanPbQueries
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import com.stripe.sqldelight.DbOutcome
import com.stripe.sqldelight.DriverFactory
import com.stripe.sqldelight.RunDbOperation
import com.stripe.sqldelight.throwable

/**
 * Default implementation of [MonitorLogRepository].
 *
 * Uses SQLDelight with a custom [RunDbOperation] to manage a separate
 * SQLite database for monitor logs.
 *
 * @property driverFactory Factory for creating the database driver.
 * @property logWriter Used for internal logging.
 * @property runDbOperation Utility for executing database operations safely.
 */
class DefaultMonitorLogRepository(
    private val driverFactory: DriverFactory,
    private val logWriter: LogWriter,
    private val runDbOperation: RunDbOperation,
) : MonitorLogRepository {

    /**
     * The same name is used both to create the driver and to delete the file after corruption, so
     * the two must stay in step.
     */
    private val dbFileName = "monitor_logsystem.db"
    /**
     * Both handles stay null until the first access and are reset together by closeDb.
     */
    private var _database: MonitorDb? = null
    private var _driver: SqlDriver? = null

    /**
     * Provides access to the underlying [MonitorDb] instance.
     * Lazily creates the database if it doesn't exist.
     */
    private val database: MonitorDb
        get() = _database ?: createDatabase()

    /**
     * Provides access to the queries for MonitorProxySpanPb table.
     */
    private val proxySpanPbQueries: MonitorProxySpanPbQueries
        get() = database.monitorProxySpanPbQueries

    /**
     * Provides access to the queries for MonitorObservabilityData table.
     */
    private val observabilityDataQueries: MonitorObservabilityDataQueries
        get() = database.monitorObservabilityDataQueries

    /**
     * Caches both the driver and the database, so later reads of database reuse _database until
     * closeDb clears it.
     */
    private fun createDatabase(): MonitorDb {
        logWriter.i(TAG, "Creating $dbFileName")
        val driver = driverFactory.createDriver(
            MonitorDb.Schema,
            dbFileName,
        ).also {
            _driver = it
        }
        return MonitorDb(driver).also {
            _database = it
        }
    }

    /**
     * Nulling both handles makes the next database access call createDatabase again instead of
     * reusing a closed driver.
     */
    private fun closeDb() {
        _driver?.close()
        _driver = null
        _database = null
    }

    /**
     * Runs a database operation safely using [RunDbOperation].
     *
     * Catches errors, logs them, and attempts to recover by deleting
     * the database file if it appears corrupt.
     */
    private fun <T : Any> runDb(block: MonitorDb.() -> T): DbOutcome<T> {
        // The database getter is evaluated inside the operation, so creating the database on first
        // use happens within runOperation as well.
        return runDbOperation.runOperation {
            database.block()
        }.also {
            when (it) {
                is DbOutcome.Success -> {
                    // no-op
                }

                is DbOutcome.Failure -> {
                    logWriter.e(TAG, "Error while running MonitorDb operation", it.throwable())
                    // Only CorruptFile triggers recovery; any other failure is logged and the open
                    // database is kept.
                    if (it is DbOutcome.Failure.CorruptFile) {
                        // Closing first drops the cached handles, so no later call reuses the
                        // driver of the file about to be deleted.
                        closeDb()
                        runDbOperation.deleteDatabaseFile(dbFileName)
                    }
                }
            }
        }
    }

    companion object {
        private val TAG = DefaultMonitorLogRepository::class.simpleName.toString()
    }

    /**
     * The DbOutcome is discarded, so a failed insert is only logged and the caller is not told.
     */
    override fun insertProxySpanPb(proxySpanPb: ProxySpanPb, timestamp: Long) {
        runDb {
            insertProxySpanPb(proxySpanPb, timestamp)
        }
    }

    override fun insertObservabilityData(observabilityData: ObservabilityData, timestamp: Long) {
        runDb {
            insertObservabilityData(observabilityData, timestamp)
        }
    }

    /**
     * Inside runDb the MonitorDb receiver makes this extension the match for the call, not the
     * public override with the same parameters.
     */
    private fun MonitorDb.insertProxySpanPb(
        proxySpanPb: ProxySpanPb,
        timestamp: Long,
    ) {
        // This uuid is the key that selectByUuids and deleteByUuids later match on.
        val uuid = generateUniqueIdentifier()
        logWriter.i(TAG, "insertProxySpanPb with UUID: $uuid")
        // The payload is encoded once and its length is stored as size_bytes, so a 2,048-byte
        // encoding records 2048, the figure the dispatcher sums for its storage and upload limits.
        val protobufData = ProxySpanPb.ADAPTER.encode(proxySpanPb)
        proxySpanPbQueries.insert(
            uuid = uuid,
            protobuf_data = protobufData,
            size_bytes = protobufData.size.toLong(),
            timestamp = timestamp,
        )
    }

    /**
     * Mirrors the proxy span insert but writes to the observability table.
     */
    private fun MonitorDb.insertObservabilityData(
        observabilityData: ObservabilityData,
        timestamp: Long,
    ) {
        val uuid = generateUniqueIdentifier()
        logWriter.i(TAG, "insertObservabilityData with UUID: $uuid")
        val protobufData = ObservabilityData.ADAPTER.encode(observabilityData)
        observabilityDataQueries.insert(
            uuid = uuid,
            protobuf_data = protobufData,
            size_bytes = protobufData.size.toLong(),
            timestamp = timestamp,
        )
    }

    /**
     * Rows are returned in the order the query gives them, and the dispatcher's pruning deletes
     * from the front of this list as the oldest records.
     */
    override fun getAllRecordMetadata(recordType: MonitorRecordType): List<MonitorRecordMetadata> {
        val resultOutcome = runDb {
            when (recordType) {
                MonitorRecordType.OBSERVABILITY_DATA -> {
                    observabilityDataQueries.allRecordMetadataOrderedByTimestamp().executeAsList()
                        .map {
                            MonitorRecordMetadata(
                                uuid = it.uuid,
                                sizeBytes = it.size_bytes,
                                timestamp = it.timestamp,
                            )
                        }
                }
                MonitorRecordType.PROXY_SPAN_PB -> {
                    proxySpanPbQueries.allRecordMetadataOrderedByTimestamp().executeAsList()
                        .map {
                            MonitorRecordMetadata(
                                uuid = it.uuid,
                                sizeBytes = it.size_bytes,
                                timestamp = it.timestamp,
                            )
                        }
                }
            }
        }

        // A failed read gives an empty list, which looks the same to callers as having no records.
        return when (resultOutcome) {
            is DbOutcome.Success -> resultOutcome.value
            else -> emptyList()
        }
    }

    override fun getRecords(
        uuids: List<String>,
        recordType: MonitorRecordType,
    ): List<MonitorRecord> {
        // For 250 uuids the chunks are 100, 100 and 50, giving three separate reads whose results
        // are joined in chunk order. Each chunk has its own runDb call, so a failed chunk drops
        // only its own records.
        return uuids.chunked(100)
            .flatMap { uuidChunk ->
                getRecordsByUuidChunk(
                    uuidChunk,
                    recordType,
                )
            }
    }

    override fun deleteRecordsByUuids(
        uuids: List<String>,
        recordType: MonitorRecordType,
    ) {
        // All chunks run inside one runDb call, which yields one outcome for the whole delete, and
        // that outcome is discarded.
        runDb {
            uuids.chunked(100).forEach { uuidChunk ->
                deleteRecordsByUuidsChunk(uuidChunk, recordType)
            }
        }
    }

    private fun getRecordsByUuidChunk(
        uuidChunk: List<String>,
        recordType: MonitorRecordType,
    ): List<MonitorRecord> {
        // Rows from either table are mapped into the shared MonitorRecord type, so callers get one
        // type whatever the table.
        val resultOutcome: DbOutcome<List<MonitorRecord>> = runDb {
            when (recordType) {
                MonitorRecordType.OBSERVABILITY_DATA -> {
                    // MonitorObservabilityData[] -> MonitorRecord
                    observabilityDataQueries.selectByUuids(uuidChunk).executeAsList()
                        .map { monitorObservabilityData ->
                            MonitorRecord(
                                uuid = monitorObservabilityData.uuid,
                                protobuf_data = monitorObservabilityData.protobuf_data,
                                timestamp = monitorObservabilityData.timestamp,
                                size_bytes = monitorObservabilityData.size_bytes,
                            )
                        }
                }
                MonitorRecordType.PROXY_SPAN_PB -> {
                    // MonitorProxySpanPb[] -> MonitorRecord
                    proxySpanPbQueries.selectByUuids(uuidChunk).executeAsList()
                        .map { monitorProxySpanPb ->
                            MonitorRecord(
                                uuid = monitorProxySpanPb.uuid,
                                protobuf_data = monitorProxySpanPb.protobuf_data,
                                timestamp = monitorProxySpanPb.timestamp,
                                size_bytes = monitorProxySpanPb.size_bytes,
                            )
                        }
                }
            }
        }

        return when (resultOutcome) {
            is DbOutcome.Success -> resultOutcome.value
            else -> emptyList()
        }
    }

    /**
     * This is called only from within the runDb block, and it reaches the tables through the
     * repository's query properties.
     */
    private fun deleteRecordsByUuidsChunk(
        uuidChunk: List<String>,
        recordType: MonitorRecordType,
    ) {
        when (recordType) {
            MonitorRecordType.OBSERVABILITY_DATA ->
                observabilityDataQueries.deleteByUuids(uuidChunk)
            MonitorRecordType.PROXY_SPAN_PB ->
                proxySpanPbQueries.deleteByUuids(uuidChunk)
        }
    }
}
