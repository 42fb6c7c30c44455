/*
 * Classifies a tag's leading byte into one of four namespaces by its top two bits; the mask leaves
 * only four possible values, so the else branch cannot be reached.
 */
package com.stripe.kmpcore.ktlv.wire

/**
 * Indicates the namespace for identifying tags in a data object.
 */
enum class ObjectClass {
    UNIVERSAL,
    APPLICATION,
    CONTEXT_SPECIFIC,
    PRIVATE;

    companion object {
        /**
         * Example: leading byte 0x9F masks to 0b1000_0000, giving CONTEXT_SPECIFIC; the lower six
         * bits are ignored.
         */
        internal fun fromLeadingByte(leadingByte: UByte) =
            when (leadingByte and 0b1100_0000u) {
                0b0000_0000u.toUByte() -> UNIVERSAL
                0b0100_0000u.toUByte() -> APPLICATION
                0b1000_0000u.toUByte() -> CONTEXT_SPECIFIC
                0b1100_0000u.toUByte() -> PRIVATE
                else -> error("unreachable pattern")
            }
    }
}
