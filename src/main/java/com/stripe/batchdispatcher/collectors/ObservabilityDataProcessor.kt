/*
 * Adapts ObservabilityData protobuf messages to the LogProcessor contract by supplying their
 * protobuf and record types, UUID stamping, byte encoding and decoding, and a timestamp for each
 * record.
 */
package com.stripe.batchdispatcher.collectors

import com.stripe.batchdispatcher.repository.LogRecordType
import com.stripe.loggingmodels.DecodeResult
import com.stripe.monitorlogsystem.ProtobufType
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import com.stripe.time.Clock

import java.io.IOException

class ObservabilityDataProcessor(
    private val clock: Clock
) : LogProcessor<ObservabilityData> {

    override val protobufType: ProtobufType
        get() = ProtobufType.OBSERVABILITY_DATA

    override val recordType: LogRecordType
        get() = LogRecordType.OBSERVABILITY_DATA

    /**
     * Builds a new message with only uuid changed, leaving the caller's original message as it
     * was.
     */
    override fun copyWithUuid(logEvent: ObservabilityData, uuid: String): ObservabilityData {
        return logEvent.copy(uuid = uuid)
    }

    override fun encode(logEvent: ObservabilityData): ByteArray {
        return logEvent.encode()
    }

    override fun getUuidsFromList(logEvent: List<ObservabilityData>): List<String> {
        return logEvent.map { it.uuid }
    }

    /**
     * Reads client_timestamp_ms from metadata, so 1700 there gives 1700; when metadata is absent
     * or the chain yields null, the clock's current time is used, so callers always get a Long.
     */
    override fun getEventTimestamp(logEvent: ObservabilityData): Long {
        return logEvent.metadata?.client_timestamp_ms ?: clock.currentTimeMillis()
    }

    /**
     * An IOException from the adapter becomes a Failure, so malformed input of that kind is
     * reported as a value, not thrown.
     */
    override fun decode(byteArray: ByteArray): DecodeResult<ObservabilityData> {
        return try {
            val event = ObservabilityData.ADAPTER.decode(byteArray)
            DecodeResult.Success(event)
        } catch (e: IOException) {
            DecodeResult.Failure(e)
        }
    }
}
