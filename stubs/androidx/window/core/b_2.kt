// Stands in for androidx.window's minified Bounds (b_2): a rectangle kept by value.
package androidx.window.core

import android.graphics.Rect

class b_2(rect: Rect) {
    private val rect = Rect(rect)

    /** A copy of the bounds as a Rect. */
    fun c(): Rect = Rect(rect)
}
