// Stands in for androidx.fragment's minified transition classes (an AAR): E0 holds a fragment, f_2 is an
// animation effect of a fragment operation, n_2 a transition record and y0_2 the transition view helpers.
package androidx.fragment.app

import android.graphics.Rect
import android.view.View

class E0(@JvmField val c: Fragment) {
    class Fragment {
        @JvmField var enterTransitionCallback: Any? = null
    }
}

class f_2(@JvmField val c: Operation) {
    class Operation {
        @JvmField val a_4 = Effects()
    }

    /** The effects of an operation; [c] marks one complete. */
    class Effects {
        @JvmField val completed = ArrayList<f_2>()

        fun c(effect: f_2) {
            completed.add(effect)
        }
    }
}

class n_2 {
    /** Whether the transaction is a pop. */
    @JvmField var o = false
}

object y0_2 {
    /** Sets [rect] to the bounds of [view] on screen. */
    @JvmStatic
    fun j(view: View, rect: Rect) {
        val at = IntArray(2)
        view.getLocationOnScreen(at)
        rect.set(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }
}
