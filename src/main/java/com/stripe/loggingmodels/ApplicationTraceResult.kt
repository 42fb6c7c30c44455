package com.stripe.loggingmodels

/**
 * What the SDK traces when an operation ends.
 */
interface ApplicationTraceResult
