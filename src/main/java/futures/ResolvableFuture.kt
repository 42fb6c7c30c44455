package futures

import android.view.View
import app.util.PluginUtils
import java.util.concurrent.locks.LockSupport

/** A thread waiting on a future, linked to the next one waiting. */
class Waiter {
    @Volatile @JvmField var thread: Thread? = null
    @Volatile @JvmField var next: Waiter? = null
}

/** A listener of a future, pushed in front of the one [next] to it. */
class CompletionListener {
    @JvmField var next: CompletionListener? = null
}

/**
 * A future whose [value], [listeners] and [waiters] change only through [ATOMIC_HELPER]'s
 * compare-and-set operations.
 */
open class ResolvableFuture {
    /**
     * A null result is stored as NULL_VALUE, so a completed null result can be told apart from
     * null here.
     */
    @Volatile @JvmField var value: Any? = null
    @Volatile @JvmField var listeners: CompletionListener? = null
    @Volatile @JvmField var waiters: Waiter? = null

    /** The [value] of a future that failed with [exception]. */
    class Failure(@JvmField val exception: Throwable)

    companion object {
        @JvmField
        val ATOMIC_HELPER: PluginUtils = SynchronizedHelper()

        /** The [value] standing for a null result. */
        @JvmField
        val NULL_VALUE = Any()

        /** Wakes the threads waiting on [future], now that it holds its value. */
        @JvmStatic
        fun complete(future: ResolvableFuture) {
            // Walks the waiter list once and unparks each thread; waiters with no thread are
            // skipped.
            var waiter = future.waiters
            while (waiter != null) {
                waiter.thread?.let(LockSupport::unpark)
                waiter = waiter.next
            }
        }
    }
}

/**
 * Compare-and-set under the future's lock. As a view helper it has the plain defaults: it captures
 * no view and clamps to 0.
 */
class SynchronizedHelper : PluginUtils() {
    override fun putNext(waiter: Waiter, next: Waiter) {
        waiter.next = next
    }

    override fun putThread(waiter: Waiter, thread: Thread) {
        waiter.thread = thread
    }

    /** Pushes [listener] if the head of the list is still the one it links to. */
    override fun compareAndSetListener(future: ResolvableFuture, listener: CompletionListener): Boolean =
        synchronized(future) {
            // Compares by identity. If another listener was pushed after listener.next was read,
            // nothing changes and false is returned.
            if (future.listeners !== listener.next) return false
            future.listeners = listener
            true
        }

    override fun compareAndSetValue(future: ResolvableFuture, expect: Any?, update: Any?): Boolean =
        synchronized(future) {
            // Identity compare: expect must be the very object held, e.g. NULL_VALUE, not an equal
            // copy.
            if (future.value !== expect) return false
            future.value = update
            true
        }

    override fun compareAndSetWaiters(future: ResolvableFuture, expect: Waiter, update: Waiter): Boolean =
        synchronized(future) {
            if (future.waiters !== expect) return false
            future.waiters = update
            true
        }

    /**
     * Returning false means this helper never starts a drag on any view.
     */
    override fun tryCapture(view: View, pointerId: Int): Boolean = false

    override fun clampHorizontal(view: View, position: Int): Int = 0

    override fun clampVertical(view: View, position: Int): Int = 0

    override fun onDragStateChanged(state: Int) {}

    override fun onPositionChanged(view: View, left: Int, top: Int) {}

    override fun onReleased(view: View, xVelocity: Float, yVelocity: Float) {}
}
