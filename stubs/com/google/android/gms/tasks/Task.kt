// Stands in for Play services' Task, OnSuccessListener, TaskCompletionSource and Tasks: a result or an
// exception set once; the result is handed to the success listeners on their executors.
package com.google.android.gms.tasks

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

open class Task<T> {
    private var complete = false
    private var result: T? = null
    private var exception: Exception? = null
    private val pending = ArrayList<Runnable>()

    fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        val call = Runnable { executor.execute { listener.onSuccess(result as T) } }
        synchronized(this) {
            if (!complete) {
                pending.add(call)
                return this
            }
        }
        if (exception == null) call.run()
        return this
    }

    fun setResult(value: T) = finish(value, null)

    fun setException(e: Exception) = finish(null, e)

    private fun finish(value: T?, e: Exception?) {
        val calls = synchronized(this) {
            check(!complete) { "Task is already complete" }
            result = value
            exception = e
            complete = true
            (this as Object).notifyAll()
            pending.toList().also { pending.clear() }
        }
        if (e == null) calls.forEach { it.run() }
    }

    /** Blocks until the task is complete; its exception comes wrapped in an ExecutionException. */
    internal fun await(): T {
        synchronized(this) {
            while (!complete) (this as Object).wait()
        }
        exception?.let { throw ExecutionException(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun setResult(value: T) = task.setResult(value)

    fun setException(e: Exception) = task.setException(e)
}

object Tasks {
    /**
     * Unlike Play services, which throws IllegalStateException when awaited on the main thread,
     * this await blocks wherever it is called.
     */
    @JvmStatic
    fun <T> await(task: Task<T>): T = task.await()
}
