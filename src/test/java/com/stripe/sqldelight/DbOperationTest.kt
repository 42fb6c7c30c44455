/*
 * Exercises DefaultRunDbOperation and DefaultDriverFactory under Robolectric. runOperation wraps a
 * block's value or throwable in a DbOutcome, but it rethrows cancellation, and it rethrows any
 * failure when built as a debug build. The driver test writes a row through the MonitorDb queries,
 * closes the driver and then deletes the database file by name.
 */
package com.stripe.sqldelight

import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteException
import org.robolectric.RuntimeEnvironment
import com.stripe.monitorlogsystem.data.MonitorDb
import java.util.concurrent.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbOperationTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * With isDebugBuild false, failures become outcomes instead of being rethrown. Most checks
     * below rely on this mode.
     */
    private val release = DefaultRunDbOperation(context, isDebugBuild = false)

    @Test
    fun runOperationSortsOutcomes() {
        // A block that returns normally becomes Success carrying its value, here 3.
        assertEquals(DbOutcome.Success(3), release.runOperation { 3 })
        // Each throwable selects one Failure subtype. SQLiteDatabaseCorruptException is a subclass
        // of SQLiteException, yet it still lands in CorruptFile. StackOverflowError, being an
        // Error rather than an Exception, lands in GenericError.
        val cases = listOf(
            SQLiteDatabaseCorruptException() to DbOutcome.Failure.CorruptFile::class,
            SQLiteException() to DbOutcome.Failure.SqliteException::class,
            IllegalStateException() to DbOutcome.Failure.GenericException::class,
            StackOverflowError() to DbOutcome.Failure.GenericError::class,
        )
        for ((thrown, kind) in cases) {
            val outcome = release.runOperation { throw thrown } as DbOutcome.Failure
            assertTrue(kind.isInstance(outcome))
            // The failure must hold the very throwable that was thrown, not a wrapper around it.
            assertSame(thrown, outcome.throwable())
        }
    }

    @Test
    fun cancellationAndDebugBuildsThrow() {
        // CancellationException escapes even in release mode, so cancellation is never reported as
        // a Failure outcome.
        assertThrows(CancellationException::class.java) { release.runOperation { throw CancellationException() } }
        // In a debug build, the same SQLiteException that release mode would wrap propagates to
        // the caller.
        assertThrows(SQLiteException::class.java) {
            DefaultRunDbOperation(context, isDebugBuild = true).runOperation { throw SQLiteException() }
        }
    }

    @Test
    fun driverOpensNamedFileAndDeleteRemovesIt() {
        val driver = DefaultDriverFactory(context).createDriver(MonitorDb.Schema, "ops.db")
        MonitorDb(driver).monitorProxySpanPbQueries.insert("u", byteArrayOf(1), 1, 1)
        assertEquals(listOf("u"), MonitorDb(driver).monitorProxySpanPbQueries.allRecordMetadataOrderedByTimestamp().executeAsList().map { it.uuid })
        driver.close()
        // The file must still exist after close, so its absence afterwards proves that
        // deleteDatabaseFile removed it.
        assertTrue(context.getDatabasePath("ops.db").exists())
        release.deleteDatabaseFile("ops.db")
        assertFalse(context.getDatabasePath("ops.db").exists())
    }
}
