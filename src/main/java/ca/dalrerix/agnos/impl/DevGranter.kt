package ca.dalrerix.agnos.impl

import android.content.Context
import android.os.Handler
import android.widget.Toast
import license.LicenseServer

/**
 * Licence check of the kernel: asks the licence server whether the app holds a licence and
 * answers [DevGrantable.onGrant] or [DevGrantable.onDeny].
 */
class DevGranter(private val grantable: DevGrantable) {
    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }

    fun cleanContext() {
        context = null
    }

    fun requestAccess(displayToast: Boolean) {
        // Read once into a local, so the smart casts hold and a cleanContext call cannot clear it
        // midway.
        val context = context
        if (context != null && LicenseServer.verify(context.packageName)) {
            grantable.onGrant()
            return
        }
        if (context != null && displayToast) {
            // A toast must be shown on the main looper, so requestAccess may run on any thread.
            Handler(context.mainLooper).post { Toast.makeText(context, "License verification failed", Toast.LENGTH_LONG).show() }
        }
        // Without a context the answer is always a denial, with no toast.
        grantable.onDeny()
    }
}
