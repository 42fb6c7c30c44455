/*
 * Runs a database block and wraps its result in a DbOutcome. In debug builds every exception
 * reaches the caller. Otherwise corruption, other SQLite errors, other exceptions and remaining
 * throwables each map to their own Failure, and cancellation still escapes. It also deletes a
 * database by name through the Context.
 */
package com.stripe.sqldelight

import android.content.Context
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteException
import java.util.concurrent.CancellationException

class DefaultRunDbOperation(
    private val context: Context,
    private val isDebugBuild: Boolean,
) : RunDbOperation {

    override fun <T> runOperation(block: () -> T): DbOutcome<T> {
        return when {
            // Debug builds let exceptions propagate
            isDebugBuild -> runWithoutCatching(block)
            // Other builds translate exceptions into failure outcomes
            else -> catchAndTranslateExceptions(block)
        }
    }

    override fun deleteDatabaseFile(fileName: String) {
        context.deleteDatabase(fileName)
    }

    private fun <T> runWithoutCatching(block: () -> T): DbOutcome<T> {
        return DbOutcome.Success(block())
    }

    private fun <T> catchAndTranslateExceptions(block: () -> T): DbOutcome<T> {
        return try {
            DbOutcome.Success(block())
        } catch (e: SQLiteDatabaseCorruptException) {
            DbOutcome.Failure.CorruptFile(e)
        } catch (e: SQLiteException) {
            DbOutcome.Failure.SqliteException(e)
        } catch (e: CancellationException) {
            // Cancellation is rethrown rather than reported as a failure
            throw e
        } catch (e: Exception) {
            // Catching Exception only after CancellationException keeps cancellation out of
            // GenericException.
            DbOutcome.Failure.GenericException(e)
        } catch (e: Throwable) {
            DbOutcome.Failure.GenericError(e)
        }
    }
}
