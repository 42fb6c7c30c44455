package com.stripe.kmpcore.ktlv.wire

import kotlin.text.HexFormat
import kotlin.text.toHexString

/**
 * A BER-TLV tag: its bytes as they appear in the data object, the leading byte first.
 */
class Tag private constructor(
    private val bytes: ByteArray,
) {
    /** Whether the tagged value is primitive or constructed, from the leading byte. */
    val construction = Construction.fromLeadingByte(bytes[0].toUByte())

    /** The namespace of the tag, from the leading byte. */
    val objectClass = ObjectClass.fromLeadingByte(bytes[0].toUByte())

    /**
     * fromByteArrayUnchecked copies [bytes], so later writes to the caller's array can't change
     * the tag or its hash. An empty array throws as soon as the leading byte is read.
     */
    companion object {
        /**
         * The tag made of [bytes] as they are, without checking that they form a valid tag.
         */
        fun fromByteArrayUnchecked(bytes: ByteArray) = Tag(bytes.copyOf())
    }

    /**
     * Tags are equal by content, and hashCode matches that, so equal tags find each other as map
     * keys.
     */
    override fun equals(other: Any?): Boolean = other is Tag && bytes.contentEquals(other.bytes)

    override fun hashCode() = bytes.contentHashCode()

    /** The tag bytes as upper-case hex, e.g. 9F02. */
    override fun toString() = @OptIn(ExperimentalStdlibApi::class) bytes.toHexString(HexFormat.UpperCase)
}
