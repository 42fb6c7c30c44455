// Stands in for Sentry session replay's PixelCopy screenshot strategy (an AAR): it keeps the view
// captured last and the regions to mask in it.
package io.sentry.android.replay.screenshot

import android.graphics.Rect
import android.view.View

class PixelCopyStrategy {
    @JvmField var view: View? = null
    @JvmField var masks: MutableList<Rect?>? = null

    companion object {
        @JvmStatic
        fun e(strategy: PixelCopyStrategy, view: View?, masks: MutableList<Rect?>?) {
            strategy.view = view
            strategy.masks = masks
        }
    }
}
