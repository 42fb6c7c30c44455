package fontmeta

import java.nio.ByteBuffer

/** The emoji metadata table of a font: its [buffer], the root at [start], the table at [offset] and its field [count]. */
class FontMetadata {
    /**
     * All fields are empty until filled; start and offset index into buffer.
     */
    @JvmField var buffer: ByteBuffer? = null
    @JvmField var start = 0
    @JvmField var offset = 0
    @JvmField var count = 0
}
