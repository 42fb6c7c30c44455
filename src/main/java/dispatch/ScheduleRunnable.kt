/*
 * ScheduleRunnable packs a case number and three untyped slots (target, arg, extra) into one
 * Runnable. Its run() switches on id and casts the slots to whatever that case needs. Case 0
 * gathers an app's name, options, data-collection flag and plugin constants into an
 * InitializeResponse and completes a TaskCompletionSource. Case 1 passes a transport event through
 * its backend into the scheduler's persistence step and reports the outcome to a ResultHandler.
 * Cases 2 to 4 handle an intent, start loading an emoji font and end a view transition, and the
 * rest forward the slots to static helpers. Only the secondary constructor sets callback, and it
 * fixes id to 1; slot types are checked only by the casts inside run(), so a mismatched id fails
 * with ClassCastException when the runnable executes.
 */
package dispatch

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.E0
import androidx.fragment.app.f_2
import androidx.fragment.app.n_2
import androidx.fragment.app.y0_2

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.stripeterminal.io.sentry.android.core.ActivityFramesTracker

import config.DataCollectionConfig

import emoji.LoadCallback

import executors.AppInstance
import executors.ResultHandler

import fonts.EmojiConfig
import fonts.FontLoader
import fonts.LoadCallbackAdapter

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.sentry.IScope
import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.android.ndk.NdkScopeObserver
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.android.replay.util.a
import io.sentry.cache.PersistingScopeObserver

import messaging.IntentHandlerService

import runtime.EventDestination
import runtime.FontMetadataLoader
import runtime.TransportEvent

import scheduling.EventScheduler
import scheduling.PersistEventTask

import java.util.Hashtable
import java.util.concurrent.ThreadPoolExecutor

class ScheduleRunnable(
    @JvmField val target: Any?,
    @JvmField val id: Int,
    @JvmField val arg: Any?,
    @JvmField val extra: Any?
) : Runnable {

    /**
     * Builds a case-1 runnable: the scheduler goes into target, the destination into arg and the
     * event into extra.
     */
    constructor(
        scheduler: EventScheduler,
        destination: EventDestination,
        callback: ResultHandler,
        event: TransportEvent
    ) : this(scheduler, 1, destination, event) {
        // This body runs after the primary constructor, whose property initializers have already
        // set callback to null, so the assignment here is the one that stays.
        this.callback = callback
    }

    /**
     * Stays null for runnables built with the primary constructor, and case 1 then skips every
     * report through the ?. calls.
     */
    private var callback: ResultHandler? = null

    override fun run() {
        when (id) {
            0 -> {
                val app = arg as AppInstance
                val task = extra as TaskCompletionSource<InitializeResponse?>

                // Any exception here goes to task.setException instead of leaving run(), including
                // those from checkNotDeleted or from the await below.
                try {
                    // The deleted check is repeated before each read of the app's state.
                    app.checkNotDeleted()
                    val name = app.name
                    app.checkNotDeleted()
                    val options = FirebaseCoreHandler.optionsToMessage(app.options)

                    app.checkNotDeleted()
                    val config = app.dataCollectionConfig.get() as DataCollectionConfig
                    // The enabled flag is read while holding the config's own monitor.
                    val dataCollectionEnabled: Boolean = synchronized(config) {
                        config.enabled
                    }

                    // Tasks.await blocks this thread until the constants task finishes and
                    // rethrows its failure wrapped in ExecutionException. It also throws
                    // IllegalStateException if called on the main thread.
                    val pluginConstants = Tasks.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app))
                    val result = InitializeResponse()
                    // The null checks come after the blocking wait, so a null name is reported
                    // only once the constants have arrived.
                    if (name == null) {
                        throw IllegalStateException("Nonnull field \"name\" is null.")
                    }
                    result.name = name
                    result.options = options
                    result.dataCollectionEnabled = dataCollectionEnabled
                    if (pluginConstants == null) {
                        throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
                    }
                    result.pluginConstants = pluginConstants
                    task.setResult(result)
                } catch (e: Exception) {
                    task.setException(e)
                }

            }
            1 -> {
                val destination = arg as EventDestination
                val backendName = destination.backendName
                val event = extra as TransportEvent
                val scheduler = target as EventScheduler
                val logger = EventScheduler.LOGGER

                try {
                    // The backend is looked up by the destination's backend name.
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unregistered backend logs a warning and drops the event; the callback
                    // hears of it.
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The event is decorated by its backend before it is persisted.
                        val prioritizedEvent = backend.decorate(event)
                        // Persisting runs as a PersistEventTask with id 0 inside the guard's
                        // critical section. Success is reported only after that returns, and any
                        // exception it throws reaches the catch below instead.
                        scheduler.guard.runCriticalSection(PersistEventTask(scheduler, 0, destination, prioritizedEvent))
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Any error while scheduling is logged and handed to the callback.
                    logger.warning("Error scheduling event " + e.message)
                    callback?.onSchedule(e)
                }

            }
            2 -> {
                // The intent may be null and is handed to handleIntent as it is.
                val intent = arg as Intent?
                val taskCompletionSource = extra as TaskCompletionSource<Any?>
                val service = target as IntentHandlerService

                // The finally completes the task with null even when handleIntent throws, and that
                // exception still leaves run() afterwards.
                try {
                    service.handleIntent(intent)
                } finally {
                    taskCompletionSource.setResult(null)
                }

            }
            3 -> {
                val loader = target as FontMetadataLoader
                val onLoadFontCallback = arg as LoadCallback
                val executor = extra as ThreadPoolExecutor

                try {
                    val provider = EmojiConfig.create(loader.fontRequest)
                    // A null provider is turned into an exception, so it takes the same failure
                    // path as any other error below.
                    if (provider == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader = provider.loader as FontLoader
                    // The executor is stored on the loader under the loader's lock before load()
                    // is called.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }

                    // The adapter is given the same executor that was just stored on the loader.
                    provider.loader.load(LoadCallbackAdapter(onLoadFontCallback, executor))
                } catch (e: Throwable) {
                    onLoadFontCallback.onFailed(e)
                    executor.shutdown()
                }

            }
            4 -> {
                val container = target as ViewGroup
                val animationInfo = extra as f_2
                // The view's transition is ended on the container before animationInfo is passed
                // on.
                container.endViewTransition(arg as View?)
                animationInfo.c.a_4.c(animationInfo)
            }
            5 -> {
                val controller = extra as n_2
                val inFragment = (target as E0).c
                val outFragment = (arg as E0).c
                val isPop = controller.o
                if (isPop) {
                    outFragment.enterTransitionCallback
                } else {
                    inFragment.enterTransitionCallback
                }

            }
            // Cases 6 to 12 and the else branch only cast the slots and call a helper. Any id
            // above 12 or below 0, such as 13 or -1, reaches the else branch.
            6 -> y0_2.j(arg as View, extra as Rect)
            7 -> BBDeviceOTAController.b(
                target as BBDeviceOTAController?,
                arg as BBDeviceOTAController.OTAResult?,
                extra as Hashtable<Int?, Int?>?
            )
            8 -> ActivityFramesTracker.b(target as ActivityFramesTracker, arg as Runnable?, extra as String?)
            9 -> NdkScopeObserver.h(target as NdkScopeObserver, arg as ByteArray?, extra as String?)
            10 -> PixelCopyStrategy.e(target as PixelCopyStrategy, arg as View?, extra as MutableList<Rect?>?)
            11 -> a(target as Runnable?, arg as SentryOptions?, extra as String?)
            12 -> PersistableLinkedList.a(target as PersistableLinkedList, arg as ReplayRecording?, extra as ReplayCache?)
            else -> PersistingScopeObserver.b(target as PersistingScopeObserver, arg as SpanContext?, extra as IScope?)
        }
    }
}
