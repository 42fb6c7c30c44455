/*
 * Returns the cause held by any Failure variant, so callers need not match on the kind.
 */
@file:JvmName("DbOutcomeKt")

package com.stripe.sqldelight

fun DbOutcome.Failure.throwable(): Throwable = when (this) {
    is DbOutcome.Failure.CorruptFile -> cause
    is DbOutcome.Failure.SqliteException -> cause
    is DbOutcome.Failure.GenericException -> cause
    is DbOutcome.Failure.GenericError -> cause
}
