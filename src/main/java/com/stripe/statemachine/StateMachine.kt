package com.stripe.statemachine

/**
 * Holds a current state and its data, and enters, exits and updates the state's handler. A
 * transition or update asked for while a callback runs waits until that callback returns, so a
 * handler goes on working after asking for one. Calls come from one thread.
 */
abstract class StateMachine<S : Any, D : Any>(initialState: S, initialData: D) {
    var state: S = initialState
        private set
    var data: D = initialData
        protected set
    /**
     * Actions waiting to run; a callback that asks for a transition adds to this queue instead of
     * recursing.
     */
    private val pending = ArrayDeque<() -> Unit>()
    private var running = false

    protected abstract fun enter(state: S, previousState: S?)

    protected abstract fun exit(state: S, nextState: S, reason: String?)

    protected abstract fun update(state: S, oldData: D)

    fun start() = runQueued { enter(state, null) }

    fun transitionTo(nextState: S, reason: String? = null) = runQueued {
        val previousState = state
        // Exit runs while the old state is still current; state changes only between exit and
        // enter.
        exit(previousState, nextState, reason)
        state = nextState
        enter(nextState, previousState)
    }

    /**
     * Applies transform to the data of the moment it runs; the handler hears of a real change only.
     */
    fun updateData(transform: (D) -> D) = runQueued {
        val oldData = data
        data = transform(oldData)
        // Compared with equals, so a transform giving equal data calls no update.
        if (data != oldData) update(state, oldData)
    }

    private fun runQueued(action: () -> Unit) {
        pending.addLast(action)
        // A nested call returns here; the outer loop runs its action after the current one ends.
        if (running) return
        running = true
        try {
            while (pending.isNotEmpty()) pending.removeFirst()()
        } finally {
            pending.clear()
            running = false
        }
    }
}
