package uploads

import runtime.TransportEvent

/** A backend that uploads transport events; it may add to each event before it is stored. */
fun interface UploadBackend {
    /**
     * Callers must keep the returned event, which may be a different object from the one passed.
     */
    fun decorate(event: TransportEvent): TransportEvent
}
