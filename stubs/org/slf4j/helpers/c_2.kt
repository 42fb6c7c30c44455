// Stands in for the minified helper class c_2 bundled under org.slf4j.helpers (not slf4j's own API).
package org.slf4j.helpers

import fonts.FontLoader
import fonts.MetadataLoader
import java.io.File

object c_2 {
    /** [value] clamped to [min]..[max]. */
    @JvmStatic
    fun f(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

    /** The emoji font config for the font file [request], or null when there is no such file. */
    @JvmStatic
    fun k(request: File): EmojiConfig? = if (request.isFile) EmojiConfig(FontLoader(request)) else null

    class EmojiConfig(@JvmField val loader: MetadataLoader)
}
