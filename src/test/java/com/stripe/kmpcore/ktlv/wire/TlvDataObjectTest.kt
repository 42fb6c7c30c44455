/*
 * Checks parsing of TLV data objects from bytes or hex strings: the tag's class and constructed
 * flag, the children of constructed values, long-form lengths, and the rejection of malformed
 * input.
 */
package com.stripe.kmpcore.ktlv.wire

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TlvDataObjectTest {
    @Test
    fun parsesPrimitiveObject() {
        val tlv = TlvDataObject.fromByteArrayOrThrow(byteArrayOf(0x9F.toByte(), 0x02, 0x02, 0x12, 0x34))
        assertEquals(Tag.fromByteArrayUnchecked(byteArrayOf(0x9F.toByte(), 0x02)), tlv.tag)
        assertFalse(tlv.isConstructed)
        assertEquals(ObjectClass.CONTEXT_SPECIFIC, tlv.tag.objectClass)
        // A primitive object has no child list, so constructedObjectList gives null, and toString
        // returns the original hex.
        assertNull(tlv.constructedObjectList())
        assertEquals("9F02021234", tlv.toString())
    }

    @Test
    fun parsesConstructedObjectSkippingPadding() {
        // The outer length counts both children and both zero padding bytes. The padding is
        // skipped, which leaves two children.
        val tlv = TlvDataObject.fromStringOrThrow("7009" + "5A021234" + "00" + "820180" + "00")
        assertTrue(tlv.isConstructed)
        assertEquals(
            listOf(TlvDataObject.fromStringOrThrow("5A021234"), TlvDataObject.fromStringOrThrow("820180")),
            tlv.constructedObjectList()!!.objects,
        )
        assertEquals(300, TlvDataObject.fromStringOrThrow("5A82012C" + "AB".repeat(300)).length)
    }

    @Test
    fun rejectsInvalidInput() {
        for (bad in listOf("", "5A011234", "5A8400000001AA", "5A0512", "9F", "5A80", "5A0", "ZZ")) {
            val error = runCatching { TlvDataObject.fromStringOrThrow(bad) }.exceptionOrNull()
            // Each input is malformed in a different way, and all of them must fail with
            // IllegalArgumentException rather than another exception type.
            assertTrue(bad, error is IllegalArgumentException)
        }
    }
}
