package fonts

import java.io.File

/** An emoji font config: the [loader] of its metadata. */
class EmojiConfig(@JvmField val loader: MetadataLoader) {
    /**
     * A missing path or a directory gives null, not an exception.
     */
    companion object {
        /** The emoji font config for the font file [request], or null when there is no such file. */
        @JvmStatic
        fun create(request: File): EmojiConfig? = if (request.isFile) EmojiConfig(FontLoader(request)) else null
    }
}
