// Stands in for root types of the Sentry SDK, used here only as types.
package io.sentry

interface ILogger

interface IScope

class SpanContext

class SentryOptions

class ReplayRecording
