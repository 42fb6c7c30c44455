package runtime

/** Where a transport event goes: the name of the backend that uploads it. */
class EventDestination(@JvmField val backendName: String)

/** An event to upload. */
class TransportEvent
