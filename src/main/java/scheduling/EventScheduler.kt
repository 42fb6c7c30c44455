package scheduling

import java.util.logging.Logger
import persistence.EventStore
import runtime.EventDestination
import runtime.TransportEvent
import uploads.UploadBackend

/** Schedules transport events: the backend named by each destination decorates it, [guard] keeps it. */
class EventScheduler(@JvmField val backendRegistry: Map<String, UploadBackend>, @JvmField val guard: EventStore) {
    companion object {
        /**
         * One logger shared by every scheduler.
         */
        @JvmField
        val LOGGER: Logger = Logger.getLogger(EventScheduler::class.java.name)
    }
}

/** A step run in the store's critical section; [kind] 0 stores [event] for [destination]. */
class PersistEventTask(
    @JvmField val scheduler: EventScheduler,
    @JvmField val kind: Int,
    @JvmField val destination: EventDestination,
    @JvmField val event: TransportEvent
) {
    /**
     * ArrayList has no lock of its own, so this must run through runCriticalSection. Duplicate
     * pairs are kept.
     */
    fun execute(): Any? = scheduler.guard.events.add(destination to event)
}
