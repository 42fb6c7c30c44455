package com.stripe.kmpcore.ktlv.wire

/**
 * The BER-TLV data objects that follow one another in a constructed object's value.
 */
data class TlvObjectList(
    val objects: List<TlvDataObject>,
) {
    /**
     * Parsing starts at offset 0, so [bytes] must begin with the first object's tag.
     */
    companion object {
        /**
         * Parse [bytes] as successive BER-TLV data objects, or throw [IllegalArgumentException]
         * if any of them isn't valid TLV.
         */
        @JvmStatic
        fun fromByteArrayOrThrow(bytes: ByteArray) = Parser.tlvObjectListFromByteArray(bytes, 0).getOrThrow().value
    }
}
