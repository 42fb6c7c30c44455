package components

import inject.Provider

/** A provider whose real [delegate] is installed later; until then it provides null. */
class DeferredProvider : Provider {
    /**
     * Volatile so a get on any thread sees the delegate once it is installed; until then
     * EMPTY_PROVIDER yields null.
     */
    @Volatile
    @JvmField
    var delegate: Provider = EMPTY_PROVIDER

    /** What waits for the real provider; cleared when it is installed. */
    @JvmField
    var handler: ((Provider) -> Unit)? = null

    override fun get(): Any? = delegate.get()

    companion object {
        @JvmField
        val EMPTY_PROVIDER = Provider { null }
    }
}

/**
 * The values of a set of providers. Providers added before the first [get] are queued in
 * [providers]; [get] resolves them into [values].
 */
class LazyProviderSet : Provider {
    @Volatile
    @JvmField
    var values: MutableCollection<Any?>? = null

    @JvmField
    val providers: MutableCollection<Provider> = ArrayList()

    /**
     * Synchronized, so providers are drained once; later calls return values and ignore providers
     * added since.
     */
    @Synchronized
    override fun get(): Any? = values ?: providers.mapTo(ArrayList()) { it.get() }.also {
        providers.clear()
        values = it
    }
}
