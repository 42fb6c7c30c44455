package messaging

import android.net.Uri
import android.os.Bundle
import org.json.JSONArray

/**
 * A push message, read from the [bundle] it arrives in: "google." keys carry its routing, "gcm.n."
 * keys its notification, and the other string entries are its data.
 */
class RemoteMessage(@JvmField val bundle: Bundle) {
    val messageId: String?
        get() = bundle.getString("google.message_id") ?: bundle.getString("message_id")

    val data: Map<String, String>
        get() = bundle.keySet().filter { key ->
            !key.startsWith("google.") && !key.startsWith("gcm.") && key != "from" &&
                key != "message_type" && key != "collapse_key" && bundle.get(key) is String
        }.associateWith { bundle.getString(it)!! }

    /** Present when the message is flagged as a notification ("gcm.n.e" is "1"). */
    val notification: Notification?
        get() = if (bundle.getString("gcm.n.e") == "1") Notification(bundle) else null

    class Notification(bundle: Bundle) {
        private val b = bundle

        private fun s(key: String): String? = b.getString("gcm.n.$key")

        private fun args(key: String): Array<String>? =
            s(key)?.let { JSONArray(it) }?.let { a -> Array(a.length()) { a.getString(it) } }

        val title = s("title")
        val titleLocKey = s("title_loc_key")
        val titleLocArgs = args("title_loc_args")
        val body = s("body")
        val bodyLocKey = s("body_loc_key")
        val bodyLocArgs = args("body_loc_args")
        val channelId = s("android_channel_id")
        val clickAction = s("click_action")
        val color = s("color")
        val smallIcon = s("icon")
        val sound = s("sound2") ?: s("sound")
        val ticker = s("ticker")
        val tag = s("tag")
        val imageUrl = s("image")
        val link: Uri? = (s("link_android") ?: s("link"))?.let { Uri.parse(it) }
        val count = s("notification_count")?.toIntOrNull()
        val priority = s("notification_priority")?.toIntOrNull()
        val visibility = s("visibility")?.toIntOrNull()
    }
}
