// Stands in for Play services' Task and OnSuccessListener: a result set once, handed to the success
// listeners on their executors.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

open class Task<T> {
    private var complete = false
    private var result: T? = null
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
        call.run()
        return this
    }

    fun setResult(value: T) {
        val calls = synchronized(this) {
            check(!complete) { "Task is already complete" }
            result = value
            complete = true
            pending.toList().also { pending.clear() }
        }
        calls.forEach { it.run() }
    }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
