package fonts

import app.util.PluginUtils
import emoji.LoadCallback
import fontmeta.FontMetadata
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/** Loads emoji font metadata for a callback. */
fun interface MetadataLoader {
    fun load(callback: LoadCallback)
}

/** Reads the emoji metadata of the font [file] on [executor]. */
class FontLoader(private val file: File) : MetadataLoader {
    @JvmField
    val lock = Any()

    @JvmField
    var executor: Executor? = null

    override fun load(callback: LoadCallback) {
        // The lock guards only the read of executor. It must be set before load, or !! throws on
        // the calling thread.
        synchronized(lock) { executor!! }.execute {
            val metadata = try {
                // use closes the file once it is mapped; a mapped buffer stays valid after its
                // channel closes.
                RandomAccessFile(file, "r").use {
                    PluginUtils.readFontMetadata(it.channel.map(FileChannel.MapMode.READ_ONLY, 0, it.length()))
                }
            } catch (e: Throwable) {
                callback.onFailed(e)
                return@execute
            }
            // Outside the try, so an exception thrown by onLoaded is never passed to onFailed.
            callback.onLoaded(metadata)
        }
    }
}

/** Hands the outcome on to [callback], then shuts down [executor], which no later load uses. */
class LoadCallbackAdapter(private val callback: LoadCallback, private val executor: ThreadPoolExecutor) : LoadCallback {
    override fun onLoaded(metadata: FontMetadata) = try {
        callback.onLoaded(metadata)
    } finally {
        executor.shutdown()
    }

    override fun onFailed(e: Throwable) = try {
        callback.onFailed(e)
    } finally {
        executor.shutdown()
    }
}
