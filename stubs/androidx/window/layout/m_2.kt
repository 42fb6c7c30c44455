// Stands in for androidx.window's minified WindowMetricsCalculator (m_2) and its decorator hook (k_2).
package androidx.window.layout

import android.graphics.Point
import android.view.Display

class m_2 {
    companion object {
        /** The shared calculator. */
        @JvmField
        val b = m_2()

        /** The real size of [display]. */
        @JvmStatic
        fun c(display: Display): Point = Point().also { @Suppress("DEPRECATION") display.getRealSize(it) }
    }
}

class k_2 {
    companion object {
        /** Decorates the calculator; the default leaves it as it is. */
        @JvmField
        var b: (m_2) -> Any? = { it }
    }
}
