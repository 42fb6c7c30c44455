package tasks

import android.graphics.Typeface

/** Hears the typeface a load gave, or null when there is none. */
fun interface TypefaceCallback {
    /**
     * typeface may be null, so receivers must handle a load that gave none.
     */
    fun onTypefaceLoaded(typeface: Typeface?)
}
