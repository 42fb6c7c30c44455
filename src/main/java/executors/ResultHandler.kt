package executors

/** Hears how the scheduling of an event ended. */
fun interface ResultHandler {
    /** Called with null once the event is stored, or with the error that stopped it. */
    fun onSchedule(error: Exception?)
}
