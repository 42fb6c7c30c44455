package logging

/** A logger for one [tag]. */
class Logger(@JvmField val tag: String)

object LoggerFactory {
    /**
     * A new Logger for every call; one tag asked for twice gives two instances.
     */
    @JvmStatic
    fun getLogger(tag: String): Logger = Logger(tag)
}
