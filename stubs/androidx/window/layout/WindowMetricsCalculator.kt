// Stands in for androidx.window's WindowMetricsCalculator (its decorator hook) and WindowMetricsCalculatorCompat.
package androidx.window.layout

import android.graphics.Point
import android.view.Display

interface WindowMetricsCalculator {
    companion object {
        /** Decorates the calculator; the default leaves it as it is. */
        var decorator: (WindowMetricsCalculator) -> WindowMetricsCalculator = { it }
    }
}

/** The shared calculator. */
object WindowMetricsCalculatorCompat : WindowMetricsCalculator {
    /** The real size of [display]. */
    fun getRealSizeForDisplay(display: Display): Point = Point().also { @Suppress("DEPRECATION") display.getRealSize(it) }
}
