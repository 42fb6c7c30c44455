/*
 * Adapts ProxyEventPb protobuf messages to the LogProcessor contract; its record type is
 * PROXY_EVENT_PB while its protobuf type is PROXY_EVENT, and its timestamps come from processing
 * time, not the message.
 */
package com.stripe.batchdispatcher.collectors

import com.stripe.batchdispatcher.repository.LogRecordType
import com.stripe.loggingmodels.DecodeResult
import com.stripe.monitorlogsystem.ProtobufType
import com.stripe.proto.terminal.clientlogger.pub.api.ProxyEventPb
import com.stripe.time.Clock

import java.io.IOException

class ProxyEventPbProcessor(
    private val clock: Clock
) : LogProcessor<ProxyEventPb> {

    override val protobufType: ProtobufType
        get() = ProtobufType.PROXY_EVENT

    override val recordType: LogRecordType
        get() = LogRecordType.PROXY_EVENT_PB

    override fun copyWithUuid(logEvent: ProxyEventPb, uuid: String): ProxyEventPb {
        return logEvent.copy(uuid = uuid)
    }

    override fun encode(logEvent: ProxyEventPb): ByteArray {
        return logEvent.encode()
    }

    override fun getUuidsFromList(logEvent: List<ProxyEventPb>): List<String> {
        return logEvent.map { it.uuid }
    }

    /**
     * Never reads the message, so each call returns the clock's time at that moment, and two calls
     * on the same event may differ.
     */
    override fun getEventTimestamp(logEvent: ProxyEventPb): Long {
        return clock.currentTimeMillis()
    }

    /**
     * An IOException from the adapter is returned as Failure, so the caller handles malformed
     * bytes through the result.
     */
    override fun decode(byteArray: ByteArray): DecodeResult<ProxyEventPb> {
        return try {
            val pb = ProxyEventPb.ADAPTER.decode(byteArray)
            DecodeResult.Success(pb)
        } catch (e: IOException) {
            DecodeResult.Failure(e)
        }
    }
}
