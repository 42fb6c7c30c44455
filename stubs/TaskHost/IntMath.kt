// Stand-in for the string-protection runtime's arithmetic helper used by com.sdk.config.Terminal. Its
// payload is not in this tree and no decoding logic is written here: wrap throws.
package TaskHost

object IntMath {
    fun wrap(a: Int, b: Int, c: Int, d: Int): Int =
        throw UnsupportedOperationException("string-protection payload not in this tree")
}
