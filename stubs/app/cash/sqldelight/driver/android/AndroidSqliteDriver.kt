// Stand-in for SQLDelight's Android driver (app.cash.sqldelight:android-driver), which Maven Central
// serves only as an AAR: a SqlDriver over android.database.sqlite with the constructor the library
// calls.
package app.cash.sqldelight.driver.android

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

class AndroidSqliteDriver private constructor(
  private val openHelper: SQLiteOpenHelper?,
  private val openDatabase: SQLiteDatabase?,
) : SqlDriver {

  /** Opens (and creates from [schema] if needed) the database file [name]; null is in memory. */
  constructor(schema: SqlSchema<QueryResult.Value<Unit>>, context: Context, name: String?) :
    this(Helper(schema, context, name), null)

  private val database: SQLiteDatabase by lazy { openDatabase ?: openHelper!!.writableDatabase }
  private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()
  private val transactions = ThreadLocal<Transaction?>()

  /**
   * The identifier is ignored and every call compiles a new statement, as executeQuery does too.
   * The library's driver instead caches compiled statements keyed by the identifier.
   */
  override fun execute(
    identifier: Int?,
    sql: String,
    parameters: Int,
    binders: (SqlPreparedStatement.() -> Unit)?,
  ): QueryResult<Long> = database.compileStatement(sql).use { statement ->
    binders?.invoke(Statement(statement))
    QueryResult.Value(statement.executeUpdateDelete().toLong())
  }

  override fun <R> executeQuery(
    identifier: Int?,
    sql: String,
    mapper: (SqlCursor) -> QueryResult<R>,
    parameters: Int,
    binders: (SqlPreparedStatement.() -> Unit)?,
  ): QueryResult<R> = database.rawQueryWithFactory({ _, driver, table, query ->
    binders?.invoke(Statement(query))
    SQLiteCursor(driver, table, query)
  }, sql, null, "").use { mapper(AndroidCursor(it)) }

  override fun newTransaction(): QueryResult<Transacter.Transaction> {
    val enclosing = transactions.get()
    if (enclosing == null) database.beginTransactionNonExclusive()
    return QueryResult.Value(Transaction(enclosing).also(transactions::set))
  }

  override fun currentTransaction(): Transacter.Transaction? = transactions.get()

  override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) { queryKeys.forEach { listeners.getOrPut(it, ::linkedSetOf).add(listener) } }
  }

  override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) { queryKeys.forEach { listeners[it]?.remove(listener) } }
  }

  override fun notifyListeners(vararg queryKeys: String) {
    synchronized(listeners) { queryKeys.flatMapTo(linkedSetOf()) { listeners[it].orEmpty() } }
      .forEach(Query.Listener::queryResultsChanged)
  }

  override fun close() {
    openHelper?.close()
  }

  private inner class Transaction(
    override val enclosingTransaction: Transaction?,
  ) : Transacter.Transaction() {
    override fun endTransaction(successful: Boolean): QueryResult<Unit> {
      if (enclosingTransaction == null) {
        if (successful) database.setTransactionSuccessful()
        database.endTransaction()
      }
      transactions.set(enclosingTransaction)
      return QueryResult.Unit
    }
  }

  private class Helper(
    private val schema: SqlSchema<QueryResult.Value<Unit>>,
    context: Context,
    name: String?,
  ) : SQLiteOpenHelper(context, name, null, schema.version.toInt()) {
    override fun onCreate(db: SQLiteDatabase) {
      schema.create(AndroidSqliteDriver(null, db))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
      schema.migrate(AndroidSqliteDriver(null, db), oldVersion.toLong(), newVersion.toLong())
    }
  }

  /** Binds SQLDelight's 0-based parameters to SQLite's 1-based ones. */
  private class Statement(private val program: SQLiteProgram) : SqlPreparedStatement {
    override fun bindBytes(index: Int, bytes: ByteArray?) =
      if (bytes == null) program.bindNull(index + 1) else program.bindBlob(index + 1, bytes)

    override fun bindLong(index: Int, long: Long?) =
      if (long == null) program.bindNull(index + 1) else program.bindLong(index + 1, long)

    override fun bindDouble(index: Int, double: Double?) =
      if (double == null) program.bindNull(index + 1) else program.bindDouble(index + 1, double)

    override fun bindString(index: Int, string: String?) =
      if (string == null) program.bindNull(index + 1) else program.bindString(index + 1, string)

    override fun bindBoolean(index: Int, boolean: Boolean?) = bindLong(index, boolean?.let { if (it) 1L else 0L })
  }

  private class AndroidCursor(private val cursor: Cursor) : SqlCursor {
    override fun next(): QueryResult<Boolean> = QueryResult.Value(cursor.moveToNext())
    override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
    override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
    override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
    override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
    override fun getBoolean(index: Int): Boolean? = getLong(index)?.let { it == 1L }
  }
}
