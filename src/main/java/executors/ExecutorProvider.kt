/*
 * Builds coroutine dispatchers from executors kept in a component container, with one factory
 * instance per qualifier kind. The four companion instances fix kind at 1 to 4, and create() turns
 * it into a qualifier key, fetches the Executor and wraps it.
 */
package executors

import components.ComponentContainer
import components.ComponentFactory
import components.QualifiedKey
import kotlinx.coroutines.asCoroutineDispatcher
import qualifiers.ComputeQualifier
import qualifiers.DefaultQualifier
import qualifiers.IoQualifier
import qualifiers.UiQualifier
import java.util.concurrent.Executor

/**
 * Looks up the executor registered under the qualifier selected by [kind]
 * and exposes it as a coroutine dispatcher.
 */
class ExecutorProvider(@JvmField val kind: Int) : ComponentFactory {

    /**
     * Kind 1 selects Default, 2 selects Io and 3 selects Compute; any other value, such as 4 or 0,
     * falls through to Ui.
     */
    override fun create(container: ComponentContainer): Any = when (kind) {
        1 -> (container.get(QualifiedKey(DefaultQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        2 -> (container.get(QualifiedKey(IoQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        3 -> (container.get(QualifiedKey(ComputeQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        else -> (container.get(QualifiedKey(UiQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
    }

    companion object {
        @JvmField
        val defaultExecutor = ExecutorProvider(1)
        @JvmField
        val ioExecutor = ExecutorProvider(2)
        @JvmField
        val computeExecutor = ExecutorProvider(3)
        @JvmField
        val uiExecutor = ExecutorProvider(4)
    }
}
