package executors

/** Hears how the scheduling of an event ended. */
interface ResultHandler
