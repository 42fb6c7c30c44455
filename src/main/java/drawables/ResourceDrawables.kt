package drawables

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Loads drawables by resource id through one shared instance.
 */
class ResourceDrawables {
    /**
     * Throws Resources.NotFoundException for an unknown resourceId rather than returning null.
     */
    fun getDrawable(context: Context, resourceId: Int): Drawable? = context.getDrawable(resourceId)

    companion object {
        private val INSTANCE = ResourceDrawables()

        @JvmStatic
        fun getInstance(): ResourceDrawables = INSTANCE
    }
}
