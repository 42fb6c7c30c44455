package messaging

/** Fetches a result; a failure is thrown. */
fun interface ResultSource {
    @Throws(Exception::class)
    fun fetch(): Any?
}
