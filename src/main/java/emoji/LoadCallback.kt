package emoji

import fontmeta.FontMetadata

/** Hears the emoji font metadata once loaded, or why loading failed. */
interface LoadCallback {
    /**
     * FontLoader calls exactly one of these per load, on its executor's thread.
     */
    fun onLoaded(metadata: FontMetadata)

    fun onFailed(e: Throwable)
}
