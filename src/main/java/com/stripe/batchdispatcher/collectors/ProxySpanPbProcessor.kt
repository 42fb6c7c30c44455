/*
 * Adapts ProxySpanPb protobuf messages to the LogProcessor contract by supplying protobuf and
 * record types, UUID stamping, encoding, decoding and a per-span timestamp taken from the span's
 * trace when one is present.
 */
package com.stripe.batchdispatcher.collectors

import com.stripe.batchdispatcher.repository.LogRecordType
import com.stripe.loggingmodels.DecodeResult
import com.stripe.monitorlogsystem.ProtobufType
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb
import com.stripe.time.Clock

import java.io.IOException

class ProxySpanPbProcessor(
    private val clock: Clock
) : LogProcessor<ProxySpanPb> {

    override val protobufType: ProtobufType
        get() = ProtobufType.PROXY_SPAN

    override val recordType: LogRecordType
        get() = LogRecordType.PROXY_SPAN_PB

    override fun copyWithUuid(logEvent: ProxySpanPb, uuid: String): ProxySpanPb {
        return logEvent.copy(uuid = uuid)
    }

    override fun encode(logEvent: ProxySpanPb): ByteArray {
        return logEvent.encode()
    }

    override fun getUuidsFromList(logEvent: List<ProxySpanPb>): List<String> {
        return logEvent.map { it.uuid }
    }

    /**
     * Uses the trace start, so a trace starting at 2000 ms gives 2000; when trace is null, the
     * clock's current time is used instead.
     */
    override fun getEventTimestamp(logEvent: ProxySpanPb): Long {
        return logEvent.trace?.start_time_ms ?: clock.currentTimeMillis()
    }

    /**
     * An IOException from the adapter becomes a Failure rather than a thrown error, matching how
     * the other processors report bad input.
     */
    override fun decode(byteArray: ByteArray): DecodeResult<ProxySpanPb> {
        return try {
            val pb = ProxySpanPb.ADAPTER.decode(byteArray)
            DecodeResult.Success(pb)
        } catch (e: IOException) {
            DecodeResult.Failure(e)
        }
    }
}
