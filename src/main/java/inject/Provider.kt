package inject

/** Supplies an instance on request. */
fun interface Provider {
    /**
     * May return null, as DeferredProvider does before its delegate is installed.
     */
    fun get(): Any?
}
