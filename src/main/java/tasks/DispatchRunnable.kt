/*
 * DispatchRunnable carries a case number and two untyped slots, target and arg, and run() switches
 * on id to cast them and perform one action. Several cases do work on the running thread and
 * complete a TaskCompletionSource or future with the result or the exception. Others install a
 * provider into a deferred or lazy holder, or apply a thread priority and StrictMode policy before
 * running a wrapped task. Two cases run a task and then let a TransactionExecutor schedule the
 * next one. The remaining cases forward the slots to helpers, and slot types are checked only by
 * the casts when run() executes.
 */
package tasks

import android.app.job.JobParameters
import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import android.util.Log

import androidx.fragment.app.strictmode.Violation
import androidx.room.TransactionExecutor

import auth.AuthPrompt

import ca.dalrerix.agnos.impl.Dev

import callbacks.Completer

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.stripe.stripeterminal.internal.common.terminalsession.Operation
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSession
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

import inject.Provider

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.sentry.android.core.anr.AnrProfileManager
import io.sentry.android.core.anr.AnrProfilingIntegration
import io.sentry.android.ndk.NdkScopeObserver

import messaging.ResultSource

import threads.PriorityThreadFactory

import java.util.concurrent.Callable

/**
 * Runs one of several deferred actions, selected by [id], on [target] with [arg].
 */
class DispatchRunnable(@JvmField val id: Int, @JvmField val target: Any?, @JvmField val arg: Any?) : Runnable {

    override fun run() {
        // Any id outside 0 to 28, negative ones included, falls to the final else branch.
        when (id) {
            0 -> (target as TypefaceCallback).onTypefaceLoaded(arg as Typeface?)
            1 -> {
                val name = target as String?
                val task = arg as TaskCompletionSource<Any?>

                try {
                    // An exception from getInstance is passed to task.setException.
                    val app = AppInstance.getInstance(name)
                    try {
                        // An IllegalStateException from delete() is swallowed, so the task still
                        // completes with null.
                        app.delete()
                    } catch (ignore: IllegalStateException) {
                    }

                    task.setResult(null)
                } catch (e: Exception) {
                    task.setException(e)
                }
            }
            2 -> {
                val value = arg as TaskCompletionSource<Map<String, Any>>
                FlutterFirebasePluginRegistry.b(target as AppInstance, value)
            }
            3 -> {
                val provider = target as DeferredProvider
                val value = arg as Provider
                // Only a delegate still equal to EMPTY_PROVIDER may be replaced, so a second call
                // throws here.
                if (provider.delegate !== DeferredProvider.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The handler is cleared together with the delegate change so readers never see a
                // new delegate with the old handler; it is then given the provider outside the lock.
                val handler = synchronized(provider) {
                    provider.handler.also {
                        provider.handler = null
                        provider.delegate = value
                    }
                }
                // The handler is invoked after the lock is released, and the call is skipped when
                // no handler was registered.
                handler?.invoke(value)
            }
            4 -> {
                val set = target as LazyProviderSet
                val value = arg as Provider
                synchronized(set) {
                    // While values is null, providers are queued unresolved in providers. Once
                    // values exists, each new provider is resolved at once with get(), still under
                    // the set's lock.
                    if (set.values == null) {
                        set.providers.add(value)
                    } else {
                        set.values!!.add(value.get())
                    }
                }
            }
            5 -> {
                val factory = target as PriorityThreadFactory
                // Priority and StrictMode policy are applied to the current thread before the
                // wrapped runnable starts, so it runs under them. A null policy leaves the
                // thread's existing policy in place.
                Process.setThreadPriority(factory.priority)
                val policy = factory.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }

                val value = arg as Runnable
                value.run()
            }
            6 -> {
                val callable = target as Callable<*>
                val completer = arg as Completer

                try {
                    val result = callable.call()
                    val future = completer.future
                    // A null result is stored as the future's null marker
                    val value = result ?: ResolvableFuture.NULL_VALUE
                    // The value is stored only if the future still holds null. If it already holds
                    // a value, the result is dropped and complete is not called.
                    if (ResolvableFuture.ATOMIC_HELPER.compareAndSetValue(future, null, value)) {
                        ResolvableFuture.complete(future)
                    }
                } catch (e: Exception) {
                    // Exceptions from call() go to the completer rather than leaving run().
                    completer.setException(e)
                }
            }
            // Passing false to jobFinished tells the job scheduler not to reschedule this job.
            7 -> (target as JobInfoSchedulerService).jobFinished(arg as JobParameters?, false)
            8 -> {
                val task = arg as TaskCompletionSource<Any?>
                val source = target as ResultSource
                try {
                    // Whatever fetch() returns, null included, becomes the task's result, and a
                    // thrown exception becomes its failure.
                    val result = source.fetch()
                    task.setResult(result)
                } catch (e: Exception) {
                    task.setException(e)
                }

            }
            9 -> {
                val value = target as Runnable
                val executor: TransactionExecutor = arg as TransactionExecutor

                try {
                    value.run()
                } finally {
                    // The finally lets the executor schedule its next task even when the current
                    // one throws.
                    executor.scheduleNext()
                }
            }
            // The arg slot is handed to the forwarder's sink unchanged, null included.
            10 -> (target as ValueForwarder).sink.accept(arg)
            11 -> Dev.showToast(target as Dev, arg as String)
            12 -> TerminalSession.enqueueOperation(target as TerminalSession, arg as Operation)
            // Cases 13 and 28 call helpers of two different SentryFrameMetricsCollector classes.
            // They are told apart by the import and by the fully qualified name.
            13 -> SentryFrameMetricsCollector.b(target as SentryFrameMetricsCollector, arg as ILogger)
            14 -> PersistingOptionsObserver.e(target as PersistingOptionsObserver, arg as Runnable)
            15 -> PersistingOptionsObserver.c(target as PersistingOptionsObserver, arg as MutableMap<String?, String?>)
            16 -> PersistingOptionsObserver.f(target as PersistingOptionsObserver, arg as SdkVersion?)
            17 -> PersistingScopeObserver.g(target as PersistingScopeObserver, arg as String)
            18 -> PersistingScopeObserver.a(target as PersistingScopeObserver, arg as Contexts?)
            19 -> PersistingScopeObserver.f(target as PersistingScopeObserver, arg as Runnable)
            20 -> PersistingScopeObserver.e(target as PersistingScopeObserver, arg as User?)
            21 -> PersistingScopeObserver.b(target as PersistingScopeObserver, arg as Request?)
            22 -> PersistingScopeObserver.d(target as PersistingScopeObserver, arg as SpanContext)
            23 -> PersistingScopeObserver.i(target as PersistingScopeObserver, arg as SentryLevel?)
            24 -> {
                val violation = arg as Violation
                // The violation is logged with the target's name and then thrown, so run() ends by
                // throwing it on the running thread.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (target as String), violation)
                throw violation
            }
            25 -> {
                val value = arg as Runnable
                // Case 25 is case 9 with the slots swapped: here the runnable comes in arg and the
                // executor in target.
                val executor: TransactionExecutor = target as TransactionExecutor

                try {
                    value.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            26 -> {
                val activity = (target as io.flutter.plugins.localauth.b_2).h_2
                val prompt = arg as AuthPrompt
                // The prompt is shown over the activity held by the plugin instance.
                prompt.authenticate(activity)
            }
            27 -> AnrProfilingIntegration.j(target as AnrProfilingIntegration, arg as AnrProfileManager)
            28 -> io.sentry.android.core.internal.util.SentryFrameMetricsCollector.e(
                target as io.sentry.android.core.internal.util.SentryFrameMetricsCollector,
                arg as io.sentry.ILogger
            )
            else -> NdkScopeObserver.f(target as NdkScopeObserver, arg as io.sentry.SpanContext)
        }
    }
}
