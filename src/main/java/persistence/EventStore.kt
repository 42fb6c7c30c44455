package persistence

import runtime.EventDestination
import runtime.TransportEvent
import scheduling.PersistEventTask

/** The events waiting for upload, by destination; each change runs as one critical section. */
class EventStore {
    @JvmField
    val events = ArrayList<Pair<EventDestination, TransportEvent>>()

    /**
     * Holds the store's lock, so tasks run here never interleave their changes to events.
     */
    @Synchronized
    fun runCriticalSection(task: PersistEventTask): Any? = task.execute()
}
