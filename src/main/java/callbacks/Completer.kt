package callbacks

import futures.ResolvableFuture
import threads.DelegatingFuture

/** Completes its [future]. */
class Completer {
    @JvmField
    val future = DelegatingFuture()

    /** Fails the future with [e], unless it already holds a value. */
    fun setException(e: Throwable): Boolean {
        // Compare-and-set from null, so only the first completion wins and listeners run once.
        val set = ResolvableFuture.ATOMIC_HELPER.compareAndSetValue(future, null, ResolvableFuture.Failure(e))
        if (set) ResolvableFuture.complete(future)
        return set
    }
}
