package com.stripe.kmpcore.ktlv.wire

/**
 * Parsing ignores case, so "9f02" and "9F02" give the same two bytes.
 */
object TextUtils {
    /**
     * The bytes written as hex digits in [input], two to a byte; throws [IllegalArgumentException]
     * when [input] is not whole bytes of hex.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun byteArrayFromHexStringOrThrow(input: CharSequence): ByteArray = input.toString().hexToByteArray()
}
