/*
 * Adapts LogEvent protobuf messages to the generic LogProcessor contract by supplying their
 * protobuf and record types, stamping UUIDs, converting to and from bytes, and choosing each
 * event's timestamp.
 */
package com.stripe.batchdispatcher.collectors

import com.stripe.batchdispatcher.repository.LogRecordType
import com.stripe.loggingmodels.DecodeResult
import com.stripe.monitorlogsystem.ProtobufType
import com.stripe.proto.terminal.clientlogger.pub.api.LogEvent
import com.stripe.time.Clock

import java.io.IOException

class LogEventProcessor(
    private val clock: Clock
) : LogProcessor<LogEvent> {

    override val protobufType: ProtobufType
        get() = ProtobufType.LOG_EVENT

    override val recordType: LogRecordType
        get() = LogRecordType.LOG_EVENT

    override fun copyWithUuid(logEvent: LogEvent, uuid: String): LogEvent {
        return logEvent.copy(uuid = uuid)
    }

    override fun encode(logEvent: LogEvent): ByteArray {
        return logEvent.encode()
    }

    override fun getUuidsFromList(logEvent: List<LogEvent>): List<String> {
        return logEvent.map { it.uuid }
    }

    /**
     * Prefers the event's own instant, so an instant of 1500 millis gives 1500; a null instant
     * falls back to the injected clock's current time.
     */
    override fun getEventTimestamp(logEvent: LogEvent): Long {
        return logEvent.instant?.millis ?: clock.currentTimeMillis()
    }

    /**
     * Bytes that make the adapter throw IOException come back as Failure instead of propagating;
     * other exception types still escape.
     */
    override fun decode(byteArray: ByteArray): DecodeResult<LogEvent> {
        return try {
            val event = LogEvent.ADAPTER.decode(byteArray)
            DecodeResult.Success(event)
        } catch (e: IOException) {
            DecodeResult.Failure(e)
        }
    }
}
