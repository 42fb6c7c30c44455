package sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/** A connection to an SQLite database that runs raw queries. */
class SqliteDatabase(private val database: SQLiteDatabase) {
    /**
     * No bind arguments: sql runs as given, and the returned Cursor must be closed.
     */
    fun query(sql: String): Cursor = database.rawQuery(sql, null)
}
