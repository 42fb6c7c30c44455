package insets

import android.view.View
import android.view.WindowInsets

/** Called when a run of work starts and when it ends. */
interface EventCallbacks {
    fun onStarted()

    fun onFinished()
}

/**
 * A window's insets; [platform] is null where the platform gives no insets object.
 */
class WindowInsetsCompat(@JvmField val platform: WindowInsets?) {
    companion object {
        /** Wraps platform insets; [view] is the view they were dispatched to, if any. */
        @JvmStatic
        fun fromPlatform(view: View?, insets: WindowInsets): WindowInsetsCompat = WindowInsetsCompat(insets)
    }
}

typealias InsetsCompat = WindowInsetsCompat

/** Builds empty insets; below API 29 there is no platform builder, so none are held. */
open class InsetsBuilderBase {
    /**
     * Below API 29 platform stays null, so readers must handle insets with no platform object.
     */
    open fun build(): WindowInsetsCompat = WindowInsetsCompat(null)
}

open class InsetsBuilder29 : InsetsBuilderBase() {
    /**
     * WindowInsets.Builder exists only from API 29.
     */
    override fun build(): WindowInsetsCompat = WindowInsetsCompat(WindowInsets.Builder().build())
}

/**
 * Adds nothing: on API 30 it builds the same empty insets.
 */
class InsetsBuilder30 : InsetsBuilder29()
