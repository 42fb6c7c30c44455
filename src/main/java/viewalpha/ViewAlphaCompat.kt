package viewalpha

import android.view.View

/** A view's transition alpha, which is applied on top of its alpha. */
object ViewAlphaCompat {
    /**
     * Reads the View.transitionAlpha property, which is public from API 29.
     */
    @JvmStatic
    fun getAlpha(view: View): Float = view.transitionAlpha

    @JvmStatic
    fun setAlpha(view: View, alpha: Float) {
        view.transitionAlpha = alpha
    }
}
