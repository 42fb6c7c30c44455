package com.stripe.kmpcore.ktlv.wire

/**
 * Indicates whether the value in the data object is a primitive data item, or a collection of
 * further TLV data objects.
 */
enum class Construction {
    PRIMITIVE,
    CONSTRUCTED;

    companion object {
        /**
         * Bit 6 of the leading tag byte selects the construction; masking leaves only 0x20 or
         * 0x00, so the else branch cannot be reached.
         */
        internal fun fromLeadingByte(leadingByte: UByte) =
            when (leadingByte and 0b0010_0000u) {
                0b0010_0000u.toUByte() -> CONSTRUCTED
                0b0000_0000u.toUByte() -> PRIMITIVE
                else -> error("unreachable pattern")
            }
    }
}
