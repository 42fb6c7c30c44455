package intents

import android.content.Intent

/**
 * The two-argument getParcelableExtra exists only from API 34; older platforms lack it.
 */
object IntentCompat {
    /** The typed parcelable lookup of API 34 and above: null unless the extra is a [cls]. */
    @JvmStatic
    fun getParcelableExtra(intent: Intent, key: String?, cls: Class<*>): Any? =
        intent.getParcelableExtra(key, cls)
}
