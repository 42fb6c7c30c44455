// Stands in for Room's TransactionExecutor: runs its tasks one after another on [executor].
package androidx.room

import java.util.ArrayDeque
import java.util.concurrent.Executor
import tasks.DispatchRunnable

class TransactionExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(DispatchRunnable(9, command, this))
        if (active == null) scheduleNext()
    }

    /** Hands the next task, if any, to the executor. */
    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()?.also { executor.execute(it) }
    }
}
