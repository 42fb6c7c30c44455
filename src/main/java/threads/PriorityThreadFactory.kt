package threads

import android.os.StrictMode
import java.util.concurrent.ThreadFactory
import tasks.DispatchRunnable

/** Makes threads that run their work at [priority], under [threadPolicy] when one is given. */
class PriorityThreadFactory(
    @JvmField val priority: Int,
    @JvmField val threadPolicy: StrictMode.ThreadPolicy?
) : ThreadFactory {
    /**
     * Each new thread runs r wrapped in a DispatchRunnable that is handed this factory.
     */
    override fun newThread(r: Runnable) = Thread(DispatchRunnable(5, this, r))
}
