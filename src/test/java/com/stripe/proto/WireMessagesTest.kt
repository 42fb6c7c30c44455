/*
 * Checks Wire-generated protobuf types through their adapters. One message is encoded, decoded,
 * size-checked and redacted. Every constant of several health-domain enums is encoded and decoded
 * through its own adapter. Each assertion calls the adapter rather than the type, so the adapters'
 * behaviour is what these tests pin down.
 */
package com.stripe.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.AppsOnDevicesCountertop
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.CardChoiceSelection
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.CellularPerformance
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.ComponentHealthResultCodes
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.DeviceBoot
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.Forms
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth.OfflineMode
import com.stripe.proto.terminal.terminal.pub.message.core.PaymentMethodSpecMetadata
import org.junit.Assert.assertEquals
import org.junit.Test

class WireMessagesTest {
    @Test
    fun messageRoundTripsAndRedacts() {
        // All three fields are set so the round trip covers each string field the message is built
        // with, and the decoded copy must equal the original by value.
        val message = PaymentMethodSpecMetadata(name = "card", version = "2", commit_hash = "abc")
        val adapter = PaymentMethodSpecMetadata.ADAPTER
        assertEquals(message, adapter.decode(adapter.encode(message)))
        // encodedSize must agree with the number of bytes encode actually produces for the same
        // message.
        assertEquals(adapter.encodedSize(message), adapter.encode(message).size)
        // A message with no field set must also come back as an equal empty message after encoding
        // and decoding.
        assertEquals(PaymentMethodSpecMetadata(), adapter.decode(adapter.encode(PaymentMethodSpecMetadata())))
        // Redaction must return a message equal to the input, which holds only if redact clears
        // none of name, version or commit_hash.
        assertEquals(message, adapter.redact(message))
    }

    @Test
    fun enumsRoundTripByValue() {
        // Each pair ties an enum's constants to that enum's adapter. The star-projected adapter
        // type lets enums of different types share one list.
        val enums: List<Pair<Array<out WireEnum>, ProtoAdapter<*>>> = listOf(
            AppsOnDevicesCountertop.entries.toTypedArray() to AppsOnDevicesCountertop.ADAPTER,
            CardChoiceSelection.entries.toTypedArray() to CardChoiceSelection.ADAPTER,
            CellularPerformance.entries.toTypedArray() to CellularPerformance.ADAPTER,
            ComponentHealthResultCodes.entries.toTypedArray() to ComponentHealthResultCodes.ADAPTER,
            DeviceBoot.entries.toTypedArray() to DeviceBoot.ADAPTER,
            Forms.entries.toTypedArray() to Forms.ADAPTER,
            OfflineMode.entries.toTypedArray() to OfflineMode.ADAPTER,
        )
        for ((constants, adapter) in enums) {
            // The cast is unchecked, but each adapter is paired only with its own enum's
            // constants, so every encode call below matches the adapter's real type.
            @Suppress("UNCHECKED_CAST")
            adapter as ProtoAdapter<WireEnum>
            for (constant in constants) {
                // Decoding must return the same constant. If two constants shared a wire value,
                // the later one would fail here.
                assertEquals(constant, adapter.decode(adapter.encode(constant)))
            }
        }
        // fromValue maps a wire value to its constant and returns null for a value with no
        // constant, here 99, instead of throwing.
        assertEquals(Forms.FORMS_END_TO_END, Forms.fromValue(1))
        assertEquals(null, Forms.fromValue(99))
    }
}
