package com.stripe.kmpcore.ktlv.wire

/**
 * Parser for BER-TLV data object structures.
 *
 * Certain strict assumptions are made by the parser:
 *
 * * A multi-byte length field must use no more than 3 additional bytes.
 */
object Parser {
    /**
     * Decoded data object and its size in the original byte-array.
     */
    data class Decoded<out T>(
        val value: T,
        val bytesConsumed: Int,
    )

    /**
     * Try to decode a BER-TLV tag from the given [input] starting from byte [startIndex].
     *
     * Returns and instance of [Decoded] containing the result and the number of bytes that were
     * consumed (can be used to index into the array - i.e., to determine where the next step in
     * the parsing process should start), or a [Result] wrapping an [IllegalArgumentException]
     * exception if the input is invalid.
     */
    internal fun tagFromByteArray(
        input: ByteArray,
        startIndex: Int,
    ): Result<Decoded<Tag>> =
        runCatching {
            require(input.size > startIndex) {
                "Tag start index $startIndex beyond bounds ${input.size}"
            }
            /**
             * The iterator walks from startIndex without copying, so next() is only safe after the
             * bounds check above.
             */
            val sequence = input.asSequence().drop(startIndex).iterator()
            val leadingByte = sequence.next()

            // A tag is typically only 1 byte -- but if the first 5 bits are set, additional bytes
            // must follow to complete the tag. Each byte after the first has its MSB set to
            // indicate if another byte follows (this is confusingly different to the length
            // encoding...)
            if ((leadingByte.toInt() and 0b0001_1111) != 0b0001_1111) {
                return@runCatching Decoded(
                    value = Tag.fromByteArrayUnchecked(byteArrayOf(leadingByte)),
                    bytesConsumed = 1,
                )
            }

            /**
             * The leading byte stays part of the tag, so a 0x1F-prefixed two-byte tag such as 9F
             * 02 is stored as both bytes.
             */
            val bytes = mutableListOf(leadingByte)
            do {
                // Input that ends while a subsequent byte still has its MSB set fails here instead
                // of throwing NoSuchElementException.
                require(sequence.hasNext()) {
                    "Tag unexpected end of input beginning at $startIndex"
                }
                val subsequentByte = sequence.next()
                bytes.add(subsequentByte)
            } while (subsequentByte.toInt() and 0b1000_0000 != 0)
            /**
             * bytesConsumed equals the tag size, counting the leading byte and every continuation
             * byte.
             */
            Decoded(Tag.fromByteArrayUnchecked(bytes.toByteArray()), bytes.size)
        }

    /**
     * Try to decode a BER-TLV length field from the given [input] starting from byte [startIndex].
     *
     * Returns and instance of [Decoded] containing the result and the number of bytes that were
     * consumed (can be used to index into the array - i.e., to determine where the next step in
     * the parsing process should start), or a [Result] wrapping an [IllegalArgumentException]
     * exception if the input is invalid.
     */
    internal fun lengthFromByteArray(
        input: ByteArray,
        startIndex: Int,
    ): Result<Decoded<Int>> =
        runCatching {
            require(input.size > startIndex) {
                "Length start index $startIndex beyond bounds ${input.size}"
            }
            val sequence = input.asSequence().drop(startIndex).iterator()
            val leadingByte = sequence.next()

            // Lengths are typically only 1 byte, with the MSB unset -- but if the MSB is set, the
            // last 7 bits indicate how many additional bytes are needed to indicate the length of
            // data.
            if (leadingByte.toInt() and 0b1000_0000 != 0b1000_0000) {
                // With the MSB clear the single byte is the length itself, 0 to 127; toInt is safe
                // because the byte is non-negative.
                return@runCatching Decoded(
                    value = leadingByte.toInt(),
                    bytesConsumed = 1,
                )
            }

            // Decode the number of bytes required to encode the length
            val additionalBytes = leadingByte.toInt() and 0b0111_1111
            // 0x80 has no length bytes after it, so it is rejected rather than read as a zero
            // length.
            require(additionalBytes > 0) {
                "Multi-byte length field at $startIndex is empty and does not encode a length"
            }
            // Capping at 3 bytes keeps the length at most 0xFFFFFF, so the shift below can never
            // overflow an Int or go negative.
            require(additionalBytes <= 3) {
                "Multi-byte length field at $startIndex is $additionalBytes bytes long " +
                    "which exceeds the parser limit of 3"
            }

            // Decode each byte of the length field into an int
            var acc = 0
            repeat(additionalBytes) {
                require(sequence.hasNext()) {
                    "Unexpected end of length beginning at $startIndex"
                }
                val nextByte = sequence.next().toInt() and 0xFF
                // Bytes are big-endian: 82 01 2C gives (0x01 shl 8) or 0x2C = 300, with 3 bytes
                // consumed.
                acc = (acc shl 8) or nextByte
            }

            Decoded(value = acc, bytesConsumed = additionalBytes + 1)
        }

    /**
     * Parse [input] as a BER-TLV data object, beginning at byte [startIndex]. Returns a [Result]
     * wrapping an [IllegalArgumentException] if the input is invalid, or a successful [Result]
     * wrapping the result [Decoded] instance otherwise.
     */
    internal fun tlvDataObjectFromByteArray(
        input: ByteArray,
        startIndex: Int,
    ): Result<Decoded<TlvDataObject>> =
        runCatching {
            // Fetch the tag and length, and the number of bytes that the tag and length consume
            val (tag, tagLength) = tagFromByteArray(input, startIndex).getOrThrow()
            val (dataLength, lengthLength) =
                lengthFromByteArray(input, startIndex + tagLength).getOrThrow()

            // Make sure we have enough data
            val taggedDataLength = tagLength + lengthLength + dataLength
            // Compared against dataLength before copying so a short input gives an
            // IllegalArgumentException rather than an out-of-range copy.
            val remainingDataLength = input.size - startIndex - (tagLength + lengthLength)
            require(remainingDataLength >= dataLength) {
                "Unexpected end of BER-TLV data object beginning at $startIndex -- object " +
                    "requires $dataLength bytes of data but only $remainingDataLength is present"
            }

            // Consume as needed to parse the object.
            val contents =
                input.copyOfRange(
                    fromIndex = startIndex + tagLength + lengthLength,
                    toIndex = startIndex + tagLength + lengthLength + dataLength,
                )
            // The consumed size covers tag, length and value, so for 5A 02 12 34 it is 4, and the
            // next object starts there.
            Decoded(TlvDataObject(tag, contents), taggedDataLength)
        }

    /**
     * Parse [input] as a [TlvObjectList] by parsing successive TLV objects until [input] is
     * fully consumed. Returns a [Result] wrapping an [IllegalArgumentException] if the input
     * is invalid, or a successful [Result] wrapping the result [Decoded] instance otherwise.
     */
    internal fun tlvObjectListFromByteArray(
        input: ByteArray,
        startIndex: Int,
    ): Result<Decoded<TlvObjectList>> =
        runCatching {
            // Unlike the single-object parsers, startIndex equal to input.size is allowed and
            // yields an empty list with 0 bytes consumed.
            require(input.size >= startIndex) {
                "TLV object list start index $startIndex beyond bounds ${input.size}"
            }

            val objects = mutableListOf<TlvDataObject>()
            var offset = startIndex
            while (offset < input.size) {
                // Only a zero byte found where a tag would start is skipped; zeros inside a value
                // are copied through untouched.
                if (input[offset] == 0x00.toByte()) {
                    // Skip filler (padding) bytes - just consume, don't parse
                    offset++
                    continue
                }
                val decoded =
                    tlvDataObjectFromByteArray(input, offset)
                        .getOrThrow()
                objects.add(decoded.value)
                // A failing object rethrows through getOrThrow, so one bad entry fails the whole
                // list instead of returning a partial one.
                offset += decoded.bytesConsumed
            }

            // offset ends at exactly input.size, so the consumed count includes skipped padding
            // bytes.
            Decoded(TlvObjectList(objects), offset - startIndex)
        }
}
