/*
 * Drives DispatchRunnable, which picks an operation by integer id and applies it to a target and
 * an argument. Each id is run against Robolectric-backed Android classes, library classes and
 * small helpers. Each test checks a visible effect: a completed TaskCompletionSource, a stored
 * field, a toast, a log line, a biometric prompt or a thrown exception. TransactionExecutor also
 * wraps every queued task as id 9, so that id is tested through it.
 */
package tasks

import android.app.Activity
import android.graphics.Typeface
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.room.TransactionExecutor
import auth.AuthPrompt
import ca.dalrerix.agnos.impl.Dev
import callbacks.Completer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.terminalsession.InternalOperation
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalOperationExecutor
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSession
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSessionRepository
import com.stripe.stripeterminal.io.sentry.ILogger
import com.stripe.stripeterminal.io.sentry.SentryLevel
import com.stripe.stripeterminal.io.sentry.SpanContext
import com.stripe.stripeterminal.io.sentry.android.core.internal.util.SentryFrameMetricsCollector
import com.stripe.stripeterminal.io.sentry.cache.PersistingOptionsObserver
import com.stripe.stripeterminal.io.sentry.cache.PersistingScopeObserver
import com.stripe.stripeterminal.io.sentry.protocol.Contexts
import com.stripe.stripeterminal.io.sentry.protocol.Request
import com.stripe.stripeterminal.io.sentry.protocol.SdkVersion
import com.stripe.stripeterminal.io.sentry.protocol.User
import components.DeferredProvider
import components.LazyProviderSet
import events.ValueForwarder
import executors.AppInstance
import futures.ResolvableFuture
import futures.Waiter
import inject.Provider
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.flutter.plugins.localauth.b_2
import io.sentry.SpanContext as NdkSpanContext
import io.sentry.android.core.anr.AnrProfileManager
import io.sentry.android.core.anr.AnrProfilingIntegration
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector as NdkFrameMetrics
import io.sentry.android.ndk.NdkScopeObserver
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.locks.LockSupport
import kotlin.concurrent.thread
import messaging.ResultSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import threads.PriorityThreadFactory

// No @Config here: the test loads Dev's native library, which only one Robolectric sandbox may hold.
@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * Builds a DispatchRunnable and runs it on the calling thread.
     */
    private fun run(id: Int, target: Any?, arg: Any?) = DispatchRunnable(id, target, arg).run()

    /**
     * A dynamic proxy of interface T whose every method returns null. A method with a primitive
     * result would throw, so it suits only dependencies whose called methods return objects or
     * nothing.
     */
    private inline fun <reified T> inert(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /**
     * Waits for the task and returns its value, or the cause of its failure so tests can check the
     * exception type.
     */
    private fun outcome(source: TaskCompletionSource<Any?>): Any? =
        try { Tasks.await(source.task) } catch (e: ExecutionException) { e.cause }

    /**
     * Runs [id] with a fresh completion source as argument and returns that source.
     */
    private fun source(id: Int, target: Any?) = TaskCompletionSource<Any?>().also { run(id, target, it) }

    @Test
    fun tasks() {
        val app = AppInstance("dispatch", mapOf(), Provider { null })
        FlutterFirebasePluginRegistry.plugins["auth"] = { mapOf("app" to it.name!!) }
        // Id 2 completes with the app's plugin constants keyed by plugin name.
        assertEquals(mapOf("auth" to mapOf("app" to "dispatch")), outcome(source(2, app)))
        FlutterFirebasePluginRegistry.plugins.clear()
        // Id 1 takes an app name. The first call succeeds with null and deletes the app, so the
        // second call fails and checkNotDeleted throws.
        assertNull(outcome(source(1, "dispatch")))
        assertTrue(outcome(source(1, "dispatch")) is IllegalStateException)
        assertThrows(IllegalStateException::class.java) { app.checkNotDeleted() }

        // Id 8 completes the source with the ResultSource's value, or fails it with the thrown
        // exception, not wrapped.
        assertEquals(42, outcome(source(8, ResultSource { 42 })))
        assertTrue(outcome(source(8, ResultSource { throw IOException() })) is IOException)

        val job = Robolectric.setupService(JobInfoSchedulerService::class.java)
        // onStartJob returning true means the job carries on after returning. Idling the main
        // looper lets it finish, and it must not ask for a reschedule.
        assertTrue(job.onStartJob(null))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(job).isJobFinished)
        assertFalse(shadowOf(job).isRescheduleNeeded)
    }

    @Test
    fun providers() {
        val deferred = DeferredProvider()
        var handed: Provider? = null
        // The handler receives the provider once the deferred one is resolved.
        deferred.handler = { handed = it }
        val real = Provider { "real" }
        run(3, deferred, real)
        assertEquals("real", deferred.get())
        assertSame(real, handed)
        // A DeferredProvider can be set only once; id 3 on a provider that is already set throws.
        assertThrows(IllegalStateException::class.java) { run(3, deferred, Provider { "again" }) }

        val set = LazyProviderSet()
        run(4, set, Provider { 1 })
        // Id 4 only registers the provider; values stay null until the first get resolves them.
        assertNull(set.values)
        assertEquals(listOf(1), set.get())
        // After that first get, a provider added by id 4 is resolved at once into values.
        run(4, set, Provider { 2 })
        assertEquals(listOf(1, 2), set.values)
    }

    @Test
    fun futures() {
        // Id 6 runs the callable and completes the Completer. The future keeps a value as it is,
        // null as the NULL_VALUE sentinel and a thrown exception as a Failure.
        fun value(callable: Callable<Any?>) = Completer().also { run(6, callable, it) }.future.value
        assertEquals("done", value { "done" })
        assertSame(ResolvableFuture.NULL_VALUE, value { null })
        val e = IOException()
        assertSame(e, (value { throw e } as ResolvableFuture.Failure).exception)

        val completer = Completer()
        // The loop re-checks after each park because park may return without an unpark. An unpark
        // that comes before the park is kept as a permit, so an early completion is not missed.
        val waiting = thread { while (completer.future.value == null) LockSupport.park() }
        // Registering the thread as a waiter lets completion unpark it; the join then shows it
        // woke within the timeout.
        completer.future.waiters = Waiter().apply { thread = waiting }
        run(6, Callable { 1 }, completer)
        waiting.join(60_000)
        assertFalse(waiting.isAlive)
        // Only the first completion counts: a second callable and setException leave the value at
        // 1, and setException reports false.
        run(6, Callable { 2 }, completer)
        assertFalse(completer.setException(e))
        assertEquals(1, completer.future.value)
    }

    @Test
    fun executors() {
        val seen = ArrayList<Any?>()
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build()
        // The factory is expected to set both the priority and the StrictMode policy on the new
        // thread, which reads them back itself; join makes them visible here.
        PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, policy).newThread {
            seen += Process.getThreadPriority(Process.myTid())
            seen += StrictMode.getThreadPolicy().toString()
        }.apply { start() }.join()
        assertEquals(listOf(Process.THREAD_PRIORITY_BACKGROUND, policy.toString()), seen)

        val queued = ArrayList<Runnable>()
        val serial = TransactionExecutor { queued += it }
        // Each task is wrapped as id 9 and only the first reaches [queued]; the second waits in
        // the executor's deque.
        serial.execute { seen += "first" }
        serial.execute { seen += "second" }
        assertEquals(1, queued.size)
        // Running the first task must pass the second to [queued] before returning, so id 9 runs
        // the command and then schedules the next task.
        queued.removeAt(0).run()
        queued.removeAt(0).run()
        // Id 25 runs the Runnable before returning and leaves nothing in [queued]; drop(2) skips
        // the priority and policy entries.
        run(25, serial, Runnable { seen += "third" })
        assertEquals(listOf("first", "second", "third"), seen.drop(2))
        assertTrue(queued.isEmpty())

        val repository = TerminalSessionRepository(inert())
        val operation = object : InternalOperation(inert(), repository) { override fun cancel() = Unit }
        // Passing Runnable::run as the executor makes the operation start on this thread, so
        // started can be checked at once.
        run(12, TerminalSession(TerminalStatusManager(), TerminalOperationExecutor(repository, Runnable::run)), operation)
        assertTrue(operation.started)
    }

    @Test
    fun callbacksAndPrompts() {
        val seen = ArrayList<Any?>()
        // Ids 0 and 10 pass the argument to the callback.
        run(0, TypefaceCallback { seen += it }, Typeface.MONOSPACE)
        run(10, ValueForwarder { seen += it }, "value")
        assertEquals(listOf(Typeface.MONOSPACE, "value"), seen)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Id 11 shows the text as a toast.
        run(11, Dev(inert()).apply { setActivity(activity) }, "Tap a card")
        assertEquals("Tap a card", ShadowToast.getTextOfLatestToast())

        val violation = Violation("retained fragment")
        // Id 24 logs the violation under FragmentStrictMode, naming the fragment, then rethrows
        // the same instance.
        assertSame(violation, assertThrows(Violation::class.java) { run(24, "HomeFragment", violation) })
        assertEquals("Policy violation with PENALTY_DEATH in HomeFragment", ShadowLog.getLogsForTag("FragmentStrictMode").single().msg)

        // Id 26 shows a biometric prompt with the AuthPrompt's title and reports the outcome to
        // the given callback.
        run(26, b_2(activity), AuthPrompt("Sign in", object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) { seen += "signed in" }
        }))
        assertEquals("Sign in", ShadowBiometricPrompt.getCurrentPrompt()?.title)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Idling the main looper lets any callback posted there run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("signed in", seen.last())
    }

    @Test
    fun observers() {
        val ran = ArrayList<Int>()
        val options = PersistingOptionsObserver()
        val tags = mutableMapOf<String?, String?>("k" to "v")
        val sdk = SdkVersion()
        // Id 14 runs the Runnable; ids 15 and 16 store tags and the SDK version under their own
        // keys.
        run(14, options, Runnable { ran += 14 })
        run(15, options, tags)
        run(16, options, sdk)
        assertEquals(mapOf("tags" to tags, "sdk-version" to sdk), options.stored)

        val scope = PersistingScopeObserver()
        val values = listOf("checkout", Contexts(), User(), Request(), SpanContext(), SentryLevel())
        // Ids 17 to 23, except 19, each store a value under a fixed key, zipped here in the same
        // order.
        listOf(17, 18, 20, 21, 22, 23).zip(values).forEach { (id, value) -> run(id, scope, value) }
        // Id 19 runs the Runnable and swallows what it throws; an exception escaping here would
        // fail the test.
        run(19, scope, Runnable { ran += 19; throw IllegalStateException() })
        assertEquals(listOf("transaction", "contexts", "user", "request", "trace", "level").zip(values).toMap(), scope.stored)
        assertEquals(listOf(14, 19), ran)

        val logger = object : ILogger {}
        // Ids 13 and 28 give a logger to the frame collectors of the two sentry packages. Id 27
        // gives the profile manager to the ANR integration, and id 29 stores the span context in
        // the NDK observer under "trace".
        val frames = SentryFrameMetricsCollector().also { run(13, it, logger) }
        val ndkLogger = object : io.sentry.ILogger {}
        val ndkFrames = NdkFrameMetrics().also { run(28, it, ndkLogger) }
        val manager = AnrProfileManager()
        val anr = AnrProfilingIntegration().also { run(27, it, manager) }
        val trace = NdkSpanContext()
        val ndk = NdkScopeObserver().also { run(29, it, trace) }
        assertEquals(listOf(logger, ndkLogger, manager, mapOf("trace" to trace)),
            listOf(frames.logger, ndkFrames.logger, anr.profileManager, ndk.stored))
    }
}
