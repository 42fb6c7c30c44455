package executors

import inject.Provider

/**
 * A named app with its [options] and the [dataCollectionConfig] that gives its
 * `config.DataCollectionConfig`. It is registered under its name until deleted.
 */
class AppInstance(
    @JvmField val name: String?,
    @JvmField val options: Map<String, String>,
    @JvmField val dataCollectionConfig: Provider
) {
    @Volatile
    private var deleted = false

    init {
        synchronized(APPS) {
            // A null name is a key like any other, so only one unnamed app can exist.
            check(!APPS.containsKey(name)) { "App $name already exists" }
            APPS[name] = this
        }
    }

    fun checkNotDeleted() = check(!deleted) { "App $name was deleted" }

    /** Unregisters the app; an app already deleted throws IllegalStateException. */
    fun delete() {
        synchronized(APPS) {
            // Under the same lock as registration, so two deletes cannot both pass this check.
            checkNotDeleted()
            deleted = true
            APPS.remove(name)
        }
    }

    companion object {
        private val APPS = HashMap<String?, AppInstance>()

        @JvmStatic
        fun getInstance(name: String?): AppInstance =
            synchronized(APPS) { APPS[name] } ?: throw IllegalStateException("App $name doesn't exist")
    }
}
