// Stands in for Room's minified transaction executor: runs its tasks one after another on [executor].
package androidx.room

import java.util.ArrayDeque
import java.util.concurrent.Executor
import tasks.DispatchRunnable

class B_2(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(DispatchRunnable(9, command, this))
        if (active == null) a()
    }

    /** Hands the next task, if any, to the executor. */
    @Synchronized
    fun a() {
        active = tasks.poll()?.also { executor.execute(it) }
    }
}
