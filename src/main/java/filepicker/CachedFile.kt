package filepicker

import android.net.Uri

/** A picked file copied into the cache: where, its name, its source, its size and, if asked for, its bytes. */
class CachedFile(
    @JvmField val path: String,
    @JvmField val name: String?,
    @JvmField val uri: Uri,
    @JvmField val size: Long,
    @JvmField val bytes: ByteArray?,
)
