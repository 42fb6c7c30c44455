// Stands in for androidx.fragment's FragmentActivity (an AAR): an Activity; no fragment support is used.
package androidx.fragment.app

import android.app.Activity

open class FragmentActivity : Activity()
