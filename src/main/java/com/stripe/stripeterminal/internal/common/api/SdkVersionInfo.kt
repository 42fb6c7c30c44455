/*
 * Pairs a type string with a version string, compared by value as a data class.
 */
package com.stripe.stripeterminal.internal.common.api

internal data class SdkVersionInfo(
    val type: String,
    val version: String
)
