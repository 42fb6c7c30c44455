/*
 * Creates an AndroidSqliteDriver for the database named dbFileName in the given Context, with the
 * schema used when that file must be created or migrated.
 */
package com.stripe.sqldelight

import android.content.Context
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class DefaultDriverFactory(private val context: Context) : DriverFactory {

    override fun createDriver(schema: SqlSchema<QueryResult.Value<Unit>>, dbFileName: String): SqlDriver {
        return AndroidSqliteDriver(
            schema = schema,
            context = context,
            name = dbFileName,
        )
    }
}
