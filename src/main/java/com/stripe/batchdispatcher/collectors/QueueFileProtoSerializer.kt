package com.stripe.batchdispatcher.collectors

import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.clientlogger.observabilitydata.WireLogger
import com.stripe.monitorlogsystem.LoggingFramework
import com.stripe.monitorlogsystem.MonitorLogSystem
import com.stripe.monitorlogsystem.ProtobufType
import java.io.IOException

/**
 * Turns the records of a queue file into protobuf bytes and back with [adapter].
 */
class QueueFileProtoSerializer<T>(
    private val adapter: ProtoAdapter<T>,
    private val default: T,
    private val logger: WireLogger,
    private val monitorLogSystem: MonitorLogSystem,
    private val protobufType: ProtobufType,
) {
    fun toBytes(value: T): ByteArray = adapter.encode(value)

    /**
     * An entry that does not decode gives [default], so one damaged entry cannot hold up the queue.
     */
    fun fromBytes(bytes: ByteArray): T = try {
        // Only IOException is handled; Wire reports malformed protobuf bytes with it.
        adapter.decode(bytes)
    } catch (e: IOException) {
        logger.e("Could not decode a $protobufType entry", e)
        monitorLogSystem.report(protobufType, LoggingFramework.TAPE, "DECODE_FAILURE")
        // The default keeps one record per stored entry, so removing by count still matches the
        // file.
        default
    }
}
