package tasks

import java.util.concurrent.Executor

/** Runs each task at once on the calling thread; [kind] names the variant (0: direct). */
class TaskExecutor(@JvmField val kind: Int) : Executor {
    /**
     * Runs synchronously; an exception thrown by command reaches the caller of execute.
     */
    override fun execute(command: Runnable) = command.run()
}
