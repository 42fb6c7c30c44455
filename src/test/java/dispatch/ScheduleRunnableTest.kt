/*
 * Exercises ScheduleRunnable, which runs one of several operations chosen by an integer id on a
 * target, an argument and an extra value. The test checks what each id does to Android views under
 * Robolectric and to small helper objects. Results come back through TaskCompletionSource tasks,
 * callbacks, result handlers or fields on the targets. Some ids are expected to swallow exceptions
 * and others to let them escape. The Flutter plugin registry is static, so the test clears it
 * after each use.
 */
package dispatch

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.f_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.stripeterminal.io.sentry.android.core.ActivityFramesTracker
import config.DataCollectionConfig
import emoji.LoadCallback
import executors.AppInstance
import executors.ResultHandler
import fontmeta.FontMetadata
import inject.Provider
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.sentry.ReplayRecording
import io.sentry.SpanContext
import io.sentry.android.ndk.NdkScopeObserver
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.cache.PersistingScopeObserver
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Hashtable
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.LogRecord
import messaging.IntentHandlerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import persistence.EventStore
import runtime.EventDestination
import runtime.FontMetadataLoader
import runtime.TransportEvent
import scheduling.EventScheduler
import uploads.UploadBackend

@RunWith(RobolectricTestRunner::class)
class ScheduleRunnableTest {
    /**
     * Builds a ScheduleRunnable with the id-dispatching constructor and runs it on the calling
     * thread.
     */
    private fun run(target: Any?, id: Int, arg: Any?, extra: Any?) = ScheduleRunnable(target, id, arg, extra).run()

    /**
     * Runs id 0 to initialize [app] and waits for the task. It returns the InitializeResponse on
     * success or the ExecutionException's cause on failure, so callers cast to whichever they
     * expect.
     */
    private fun initialize(app: AppInstance) = TaskCompletionSource<InitializeResponse?>().let {
        run(null, 0, app, it)
        try { Tasks.await(it.task) } catch (e: ExecutionException) { e.cause }
    }

    @Test
    fun tasks() {
        val app = AppInstance("schedule", mapOf("projectId" to "p1"), Provider { DataCollectionConfig(true) })
        // Registered plugins give constants keyed by plugin name; this one echoes the app's name,
        // so the response shows which app it ran for.
        FlutterFirebasePluginRegistry.plugins["core"] = { mapOf("app" to it.name!!) }
        val response = initialize(app) as InitializeResponse
        // Emptied before the next initialization, because the registry is shared static state.
        FlutterFirebasePluginRegistry.plugins.clear()
        assertEquals(listOf("schedule", mapOf("projectId" to "p1"), true, mapOf("core" to mapOf("app" to "schedule"))),
            listOf(response.name, response.options, response.dataCollectionEnabled, response.pluginConstants))
        val unnamed = AppInstance(null, mapOf(), Provider { DataCollectionConfig(false) })
        // An app with a null name fails initialization with this message instead of giving a
        // response.
        assertEquals("Nonnull field \"name\" is null.", (initialize(unnamed) as IllegalStateException).message)
        unnamed.delete()
        app.delete()
        // After delete, initializing the same app is expected to fail.
        assertTrue(initialize(app) is IllegalStateException)

        val store = EventStore()
        // Only the "cct" backend is registered; the store records what the scheduler persists.
        val scheduler = EventScheduler(mapOf("cct" to UploadBackend { TransportEvent() }), store)
        val warnings = ArrayList<String>()
        EventScheduler.LOGGER.addHandler(object : Handler() {
            override fun publish(record: LogRecord) { warnings += record.message }
            override fun flush() {}
            override fun close() {}
        })
        val event = TransportEvent()
        val destination = EventDestination("cct")
        val results = ArrayList<Exception?>()
        val handler = ResultHandler { results += it }
        // The four-argument form takes an EventScheduler and an EventDestination, sends [event]
        // there and reports the outcome to [handler].
        ScheduleRunnable(scheduler, destination, handler, event).run()
        ScheduleRunnable(scheduler, EventDestination("legacy"), handler, event).run()
        // Only the registered destination reaches the store, and the stored event is a different
        // object from the one passed in.
        assertSame(destination, store.events.single().first)
        assertTrue(store.events.single().second !== event)
        // The unknown backend logs one warning and gives the handler an IllegalArgumentException
        // with the same text; the successful call reports null.
        assertEquals(listOf("Transport backend 'legacy' is not registered"), warnings)
        assertNull(results[0])
        assertEquals(warnings.single(), (results[1] as IllegalArgumentException).message)

        val handled = TaskCompletionSource<Any?>()
        // Id 2 lets the intent handler's exception escape run, yet the task is still completed
        // with null.
        assertThrows(IllegalStateException::class.java) { run(IntentHandlerService { error("bad intent") }, 2, null, handled) }
        assertNull(Tasks.await(handled.task))
    }

    @Test
    fun emojiFont() {
        // A minimal font image: the first fields are written big-endian, the ByteBuffer default,
        // and order() then switches the same buffer to little-endian for the fields written after
        // it.
        val font = ByteBuffer.allocate(66).putInt(0x10000).putShort(1).putLong(12, 0x6d657461L shl 32)
            .putInt(20, 28).putInt(40, 1).putInt(44, 0x456d6a69).putInt(48, 28)
        font.order(ByteOrder.LITTLE_ENDIAN).putInt(56, 4).putInt(60, -4).putShort(64, 7)
        val file = File.createTempFile("emoji", ".ttf").apply { writeBytes(font.array()); deleteOnExit() }
        val results = LinkedBlockingQueue<Any>()
        val callback = object : LoadCallback {
            override fun onLoaded(metadata: FontMetadata) = results.put(metadata)
            override fun onFailed(e: Throwable) = results.put(e)
        }
        // The first request reads the temp file and the second a path that does not exist; each
        // gets its own executor with at most one thread.
        for (request in listOf(file, File(file.path + ".missing"))) {
            val executor = ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
            run(FontMetadataLoader(request), 3, callback, executor)
            // awaitTermination returns true only once the executor has been shut down, so id 3 is
            // expected to shut down the executor it is given after loading.
            assertTrue(executor.awaitTermination(1, TimeUnit.MINUTES))
        }
        // Results arrive in request order: metadata with count 7 for the real file, then a
        // RuntimeException for the missing one.
        assertEquals(7, (results.take() as FontMetadata).count)
        assertEquals("EmojiCompat font provider not available on this device.", (results.take() as RuntimeException).message)
    }

    @Test
    fun viewsAndDevices() {
        val context = RuntimeEnvironment.getApplication()
        val container = FrameLayout(context)
        val view = View(context)
        container.addView(view)
        container.startViewTransition(view)
        container.removeView(view)
        val effect = f_2(f_2.Operation())
        // Id 4 is expected to finish the view's pending removal, so the view ends with no parent,
        // and to mark the effect complete in its operation's a_4 list.
        run(container, 4, view, effect)
        assertNull(view.parent)
        assertEquals(listOf(effect), effect.c.a_4.completed)

        val bounds = Rect()
        // The view is laid out from 10,20 to 40,60; id 6 fills [bounds] with its size, 30 by 40,
        // at origin 0,0 instead of at its layout offset.
        run(null, 6, View(context).apply { layout(10, 20, 40, 60) }, bounds)
        assertEquals(Rect(0, 0, 30, 40), bounds)

        val ota = BBDeviceOTAController()
        val data = Hashtable(mapOf(1 to 2))
        val result = BBDeviceOTAController.OTAResult()
        // Id 7 hands the OTA result and the data table to the controller, which keeps both.
        run(ota, 7, result, data)
        assertEquals(listOf(result, data), listOf(ota.result, ota.data))
    }

    @Test
    fun observers() {
        val ran = ArrayList<Int>()
        // Id 8 runs the Runnable through the frames tracker.
        run(ActivityFramesTracker(), 8, Runnable { ran += 8 }, "frames")
        // Id 11 runs the target itself and must swallow what it throws, or the test would fail
        // here.
        run(Runnable { ran += 11; error("replay") }, 11, null, "capture")
        assertEquals(listOf(8, 11), ran)

        val ndk = NdkScopeObserver()
        val bytes = byteArrayOf(1)
        // Id 9 stores the bytes in the NDK observer under the key given as extra.
        run(ndk, 9, bytes, "user")
        val strategy = PixelCopyStrategy()
        val view = View(RuntimeEnvironment.getApplication())
        val masks = mutableListOf<Rect?>(Rect(0, 0, 1, 1))
        // Id 10 gives the capture strategy both the view and the mask list.
        run(strategy, 10, view, masks)
        val cache = ReplayCache()
        val recording = ReplayRecording()
        // Id 12 adds the recording to the cache's recordings.
        run(PersistableLinkedList(), 12, recording, cache)
        val scope = PersistingScopeObserver()
        val trace = SpanContext()
        // Id 13 stores the span context under "trace" and needs no extra.
        run(scope, 13, trace, null)
        assertEquals(listOf(mapOf("user" to bytes), view, masks, listOf(recording), mapOf("trace" to trace)),
            listOf(ndk.stored, strategy.view, strategy.masks, cache.recordings, scope.stored))
    }
}
