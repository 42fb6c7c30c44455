package messaging

import android.content.Intent

/** Handles the intents delivered to a messaging service. */
fun interface IntentHandlerService {
    /**
     * intent is nullable, so an implementation can receive null as well as real intents.
     */
    fun handleIntent(intent: Intent?)
}
