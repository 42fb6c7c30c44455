package com.stripe.batchdispatcher.collectors

import com.squareup.tape2.QueueFile
import com.stripe.batchdispatcher.Collector
import com.stripe.loggingmodels.LoggerExceptionListener
import com.stripe.logwriter.LogWriter
import com.stripe.monitorlogsystem.LoggingFramework
import com.stripe.monitorlogsystem.MonitorLogSystem
import com.stripe.monitorlogsystem.ProtobufType
import dagger.Lazy
import java.io.File
import java.io.IOException

/**
 * Keeps records in the Tape [queueFile], opened on first use. A record over the entry limit is
 * dropped; once the file holds more than its limit, the oldest records are removed until it holds
 * no more than the prune size. Input and output failures go to [loggerExceptionListener].
 */
class QueueFileCollector<T>(
    private val serializer: QueueFileProtoSerializer<T>,
    private val queueFile: Lazy<File>,
    private val loggerExceptionListener: LoggerExceptionListener,
    private val logWriter: LogWriter,
    private val monitorLogSystem: MonitorLogSystem,
    private val protobufType: ProtobufType,
) : Collector<T> {
    /**
     * Opened by queue() on first use; null until then.
     */
    private var queue: QueueFile? = null

    /** Sizes of the stored entries, oldest first, so that limits are checked without reading the file. */
    private val sizes = ArrayDeque<Int>()

    /** Records pruned since the last [peek]: the oldest, so those of a batch in flight go first. */
    private var prunedSincePeek = 0

    /**
     * On first open, sizes is filled from the entries already in the file, so the limits count
     * records kept from an earlier run.
     */
    private fun queue(): QueueFile = queue ?: QueueFile.Builder(queueFile.get()).build().also { opened ->
        opened.forEach { sizes.addLast(it.size) }
        queue = opened
    }

    @Synchronized
    override fun collect(record: T, configuration: CollectorConfiguration) = guard(Unit) {
        val bytes = serializer.toBytes(record)
        // Checked before adding, so an oversize record is never stored.
        if (bytes.size > configuration.maxEntryBytes) {
            logWriter.w(TAG, "Dropping a $protobufType record of ${bytes.size} bytes")
            monitorLogSystem.report(protobufType, LoggingFramework.TAPE, "ENTRY_TOO_LARGE")
            return@guard
        }
        queue().add(bytes)
        sizes.addLast(bytes.size)
        var remaining = sizes.sumOf { it.toLong() }
        if (remaining > configuration.maxFileBytes) {
            var count = 0
            // Example: sizes 40, 30, 20, 50, max 120, prune 60. The total is 140; subtracting 40,
            // 30 and 20 leaves 50, so count is 3.
            while (remaining > configuration.pruneFileBytes) remaining -= sizes[count++]
            logWriter.w(TAG, "Pruning the $count oldest $protobufType records")
            removeOldest(count)
            // Counted so that a later remove skips the records that pruning already took from a
            // batch in flight.
            prunedSincePeek += count
            monitorLogSystem.report(protobufType, LoggingFramework.TAPE, "PRUNED")
        }
    }

    @Synchronized
    override fun peek(configuration: CollectorConfiguration): List<T> = guard(emptyList()) {
        val queue = queue()
        // A new batch starts here, and earlier pruning no longer affects it.
        prunedSincePeek = 0
        var total = 0L
        // Example: sizes 40, 30, 50 with a limit of 80. The running totals 40 and 70 pass and 120
        // stops, so count is 2.
        val count = sizes.takeWhile { total += it; total <= configuration.maxBatchBytes }.size
        queue.take(count).map(serializer::fromBytes)
    }

    @Synchronized
    override fun remove(count: Int) = guard(Unit) { removeOldest((count - prunedSincePeek).coerceAtLeast(0)) }

    private fun removeOldest(count: Int) {
        queue().remove(count)
        // sizes must mirror the file entry for entry, so both shrink together.
        repeat(count) { sizes.removeFirst() }
    }

    /**
     * Only IOException is caught; other exceptions reach the caller.
     */
    private inline fun <R> guard(fallback: R, block: () -> R): R = try {
        block()
    } catch (e: IOException) {
        loggerExceptionListener.onException(e)
        fallback
    }

    private companion object {
        val TAG = QueueFileCollector::class.simpleName.toString()
    }
}
