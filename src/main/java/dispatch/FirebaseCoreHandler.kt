package dispatch

/** Turns an app's data into the messages sent over the core plugin's channel. */
object FirebaseCoreHandler {
    /** The options of an app as they are sent in a message. */
    @JvmStatic
    fun optionsToMessage(options: Map<String, String>): Map<String, String> = HashMap(options)
}
