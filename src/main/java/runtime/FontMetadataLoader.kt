package runtime

import java.io.File

/** Loads the emoji font metadata from the font file named by [fontRequest]. */
class FontMetadataLoader(@JvmField val fontRequest: File)
