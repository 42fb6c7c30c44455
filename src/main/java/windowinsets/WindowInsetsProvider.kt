/*
 * Reads the current window's insets from the WindowManager and converts them to InsetsCompat,
 * through one shared companion instance.
 */
package windowinsets

import android.content.Context
import android.view.WindowManager
import insets.InsetsCompat

class WindowInsetsProvider {

    fun currentWindowInsets(context: Context): InsetsCompat {
        // currentWindowMetrics requires API level 30, and the !! throws if getSystemService
        // returns null.
        val windowInsets = context.getSystemService(WindowManager::class.java)!!.currentWindowMetrics
            .windowInsets
        return InsetsCompat.fromPlatform(null, windowInsets)
    }

    companion object {
        @JvmField
        val instance = WindowInsetsProvider()
    }
}
