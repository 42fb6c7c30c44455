package com.stripe.batchdispatcher.collectors

import com.stripe.batchdispatcher.repository.LogRecordType
import com.stripe.loggingmodels.DecodeResult
import com.stripe.monitorlogsystem.ProtobufType

/**
 * Codec and metadata of one record type stored by the batch dispatcher.
 */
interface LogProcessor<T> {
    /**
     * The type under which this kind is reported to the monitor log system.
     */
    val protobufType: ProtobufType

    /**
     * Names the store table these records go to.
     */
    val recordType: LogRecordType

    fun copyWithUuid(logEvent: T, uuid: String): T

    fun encode(logEvent: T): ByteArray

    fun getUuidsFromList(logEvent: List<T>): List<String>

    fun getEventTimestamp(logEvent: T): Long

    fun decode(byteArray: ByteArray): DecodeResult<T>
}
