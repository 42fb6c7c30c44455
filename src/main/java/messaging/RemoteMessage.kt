/*
 * Reads a push message from its Bundle on demand, so nothing is parsed until a property is asked
 * for. The messageId, data and notification getters recompute on every access, while Notification
 * reads all its fields once when it is built. A Notification is built only when the bundle flags
 * one, and its array fields parse JSON text.
 */
package messaging

import android.net.Uri
import android.os.Bundle
import org.json.JSONArray

/**
 * A push message, read from the [bundle] it arrives in: "google." keys carry its routing, "gcm.n."
 * keys its notification, and the other string entries are its data.
 */
class RemoteMessage(@JvmField val bundle: Bundle) {
    /**
     * Prefers the prefixed id key and falls back to the plain one; the result is null when neither
     * holds a string.
     */
    val messageId: String?
        get() = bundle.getString("google.message_id") ?: bundle.getString("message_id")

    /**
     * Example: keys google.sent_time, gcm.n.title, from and a String score yield only score;
     * non-string values are dropped too, so the !! cannot fail.
     */
    val data: Map<String, String>
        get() = bundle.keySet().filter { key ->
            !key.startsWith("google.") && !key.startsWith("gcm.") && key != "from" &&
                key != "message_type" && key != "collapse_key" && bundle.get(key) is String
        }.associateWith { bundle.getString(it)!! }

    /** Present when the message is flagged as a notification ("gcm.n.e" is "1"). */
    val notification: Notification?
        get() = if (bundle.getString("gcm.n.e") == "1") Notification(bundle) else null

    class Notification(private val bundle: Bundle) {
        private fun string(key: String): String? = bundle.getString("gcm.n.$key")

        /**
         * Parses JSON text such as ["a","b"] into a two-string array; malformed text throws
         * JSONException.
         */
        private fun stringArray(key: String): Array<String>? =
            string(key)?.let { JSONArray(it) }?.let { array -> Array(array.length()) { array.getString(it) } }

        val title = string("title")
        val titleLocKey = string("title_loc_key")
        val titleLocArgs = stringArray("title_loc_args")
        val body = string("body")
        val bodyLocKey = string("body_loc_key")
        val bodyLocArgs = stringArray("body_loc_args")
        val channelId = string("android_channel_id")
        val clickAction = string("click_action")
        val color = string("color")
        val smallIcon = string("icon")
        /**
         * The sound2 key wins over sound when both are present.
         */
        val sound = string("sound2") ?: string("sound")
        val ticker = string("ticker")
        val tag = string("tag")
        val imageUrl = string("image")
        /**
         * link_android wins over link, and the chosen text is parsed as a Uri.
         */
        val link: Uri? = (string("link_android") ?: string("link"))?.let { Uri.parse(it) }
        /**
         * These numeric fields are null when the key is absent or not an integer, so "3x" gives
         * null.
         */
        val count = string("notification_count")?.toIntOrNull()
        val priority = string("notification_priority")?.toIntOrNull()
        val visibility = string("visibility")?.toIntOrNull()
    }
}
