package auth

import android.app.Activity
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal

/** A biometric prompt titled [title]; [callback] hears how it ends. */
class AuthPrompt(private val title: String, private val callback: BiometricPrompt.AuthenticationCallback) {

    /** Shows the prompt over [activity]; its cancel button ends it. */
    fun authenticate(activity: Activity) {
        // Each call gets its own signal. The cancel button's listener cancels it, which ends only
        // this authentication.
        val signal = CancellationSignal()
        BiometricPrompt.Builder(activity)
            .setTitle(title)
            .setNegativeButton(activity.getString(android.R.string.cancel), activity.mainExecutor) { _, _ -> signal.cancel() }
            .build()
            .authenticate(signal, activity.mainExecutor, callback)
    }
}
