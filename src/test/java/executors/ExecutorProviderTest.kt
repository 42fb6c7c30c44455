/*
 * Checks that each ExecutorProvider builds a coroutine dispatcher that runs on the executor bound
 * to its qualifier, by recording which fake executor each dispatch reaches.
 */
package executors

import components.QualifiedKey
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import qualifiers.ComputeQualifier
import qualifiers.DefaultQualifier
import qualifiers.IoQualifier
import qualifiers.UiQualifier

class ExecutorProviderTest {
    @Test
    fun dispatchesOnTheQualifiedExecutor() {
        val ran = ArrayList<String>()
        // The inner lambda names its parameter task, so it refers to the qualifier class; each
        // executor records that class's simple name and runs the task inline.
        val executors = listOf(DefaultQualifier::class.java, IoQualifier::class.java, ComputeQualifier::class.java, UiQualifier::class.java)
            .associate { QualifiedKey(it, Executor::class.java) to Executor { task -> ran += it.simpleName; task.run() } }
        val providers = listOf(ExecutorProvider.defaultExecutor, ExecutorProvider.ioExecutor, ExecutorProvider.computeExecutor,
            ExecutorProvider.uiExecutor, ExecutorProvider(7))
        runBlocking {
            for (provider in providers) withContext(provider.create { executors[it] } as CoroutineDispatcher) {}
        }
        // ExecutorProvider(7) is expected to pick the UI executor, and each withContext dispatches
        // exactly once.
        assertEquals(listOf("DefaultQualifier", "IoQualifier", "ComputeQualifier", "UiQualifier", "UiQualifier"), ran)
    }
}
