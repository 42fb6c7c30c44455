// Stands in for androidx.window's Bounds: a rectangle kept by value.
package androidx.window.core

import android.graphics.Rect

class Bounds(rect: Rect) {
    private val rect = Rect(rect)

    /** A copy of the bounds as a Rect. */
    fun toRect(): Rect = Rect(rect)
}
