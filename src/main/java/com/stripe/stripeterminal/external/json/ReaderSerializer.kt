/*
 * Converts a Reader to and from a JSON object that holds only device_type, so the connection is
 * never written and a decoded reader has none. Both directions cast to the JSON decoder or
 * encoder, so the serializer works with the Json format only.
 */
package com.stripe.stripeterminal.external.json

import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.Reader
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Reads a reader object whose "device_type" names its [DeviceType] in any case, e.g. "stripe_m2";
 * an unknown or missing type gives [DeviceType.UNKNOWN].
 */
object ReaderSerializer : KSerializer<Reader> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Reader") {
        element<String>("device_type")
    }

    override fun deserialize(decoder: Decoder): Reader {
        val json = (decoder as JsonDecoder).decodeJsonElement().jsonObject
        // A missing key or a JSON null gives null content, which matches no entry and so falls
        // through to UNKNOWN.
        return Reader(deviceType(json["device_type"]?.jsonPrimitive?.contentOrNull))
    }

    /**
     * Writes the lowercased enum name, which deviceType reads back to the same entry.
     */
    override fun serialize(encoder: Encoder, value: Reader) {
        (encoder as JsonEncoder).encodeJsonElement(
            buildJsonObject { put("device_type", value.deviceType.name.lowercase()) }
        )
    }

    private fun deviceType(name: String?) =
        DeviceType.entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: DeviceType.UNKNOWN
}
