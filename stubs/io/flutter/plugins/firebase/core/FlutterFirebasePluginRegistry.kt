// Stands in for the Flutter Firebase core plugin registry: the constants each registered plugin gives
// for an app, gathered on a background thread.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import executors.AppInstance
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import tasks.DispatchRunnable

object FlutterFirebasePluginRegistry {
    /** Each plugin's constants for an app, by plugin channel name. */
    @JvmField
    val plugins = ConcurrentHashMap<String, (AppInstance) -> Map<String, Any>>()

    private val executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun getPluginConstantsForFirebaseApp(app: AppInstance): Task<Map<String, Any>> {
        val source = TaskCompletionSource<Map<String, Any>>()
        executor.execute(DispatchRunnable(2, app, source))
        return source.task
    }

    @JvmStatic
    fun b(app: AppInstance, source: TaskCompletionSource<Map<String, Any>>) = try {
        source.setResult(plugins.mapValues { it.value(app) })
    } catch (e: Exception) {
        source.setException(e)
    }
}
