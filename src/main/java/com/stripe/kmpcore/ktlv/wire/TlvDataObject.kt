package com.stripe.kmpcore.ktlv.wire

import kotlin.text.HexFormat
import kotlin.text.toHexString

/**
 * Representation of a simple BER-TLV data object.
 *
 * The tag and value contained within TLV data objects determine the format of the object.
 */
data class TlvDataObject(
    val tag: Tag,
    val value: ByteArray,
) {
    companion object {
        /**
         * Parse [bytes] as a BER-TLV data object and return the result, or throw
         * [IllegalArgumentException] if the object isn't valid TLV.
         */
        @JvmStatic
        fun fromByteArrayOrThrow(bytes: ByteArray): TlvDataObject {
            // An empty array is rejected up front with a clearer message than the tag parser's
            // bounds error.
            require(bytes.size != 0) {
                "TLV data object byte array cannot be empty"
            }
            val (result, parsedAmount) = Parser.tlvDataObjectFromByteArray(bytes, 0).getOrThrow()
            // Trailing bytes after the first object are an error here; use a list parse when
            // several objects are expected.
            require(parsedAmount == bytes.size) {
                val difference = bytes.size - parsedAmount
                "An extra $difference bytes of data are present " +
                    "after the end of the TLV data object"
            }
            return result
        }

        /**
         * Parse [input] as a BER-TLV data object and return the result, or throw
         * [IllegalArgumentException] if the object isn't valid TLV.
         */
        @JvmStatic
        fun fromStringOrThrow(input: CharSequence) =
            fromByteArrayOrThrow(TextUtils.byteArrayFromHexStringOrThrow(input))
    }

    /** The length of [value] in bytes. */
    val length = value.size

    /** Whether this is a primitive or constructed data item. */
    val isConstructed = tag.construction == Construction.CONSTRUCTED

    /**
     * If [isConstructed] is true, treats the [value] of this tag as a list of TLV objects and
     * returns it. Otherwise, returns `null`.
     */
    fun constructedObjectList() = if (isConstructed) TlvObjectList.fromByteArrayOrThrow(value) else null

    /**
     * Test for equality with [other].
     */
    override fun equals(other: Any?): Boolean =
        when {
            // ByteArray compares by reference, so equality and hashing are overridden to compare
            // contents instead.
            this === other -> true
            other !is TlvDataObject -> false
            else -> tag == other.tag && value.contentEquals(other.value)
        }

    /**
     * Uses contentHashCode so equal objects under the content-based equals hash the same.
     */
    override fun hashCode() = 31 * tag.hashCode() + value.contentHashCode()

    /**
     * String representation of this data object in the format expected by debugging tools.
     */
    override fun toString(): String {
        // Tag as a hex string
        val tagHex = tag.toString()

        // Length field is typically 2 characters - but if the length is greater than 255 (0xFF)
        // then we need more.
        val lengthHex = length.toString(16).uppercase().let { if (it.length % 2 != 0) "0$it" else it }

        // Only the raw length value is printed, left-padded to an even digit count; 300 prints as
        // 012C, not the BER form 82012C.
        val stringBuilder = StringBuilder(tagHex.length + lengthHex.length + value.size * 2)
        stringBuilder.append(tagHex)
        stringBuilder.append(lengthHex)
        stringBuilder.append(@OptIn(ExperimentalStdlibApi::class) value.toHexString(HexFormat.UpperCase))
        return stringBuilder.toString()
    }
}
