package messaging

import android.content.Context
import app.util.PluginUtils
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Stores the proxied-notification retention once the RPC setting it has succeeded.
 */
class RetainProxyListener(private val context: Context, private val retain: Boolean) : OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        // apply writes asynchronously; nothing is stored unless the RPC succeeded.
        PluginUtils.getFcmPreferences(context).edit().putBoolean("proxy_retention", retain).apply()
    }
}
