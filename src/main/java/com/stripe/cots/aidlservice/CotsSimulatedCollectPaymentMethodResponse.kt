/*
 * Wraps the result of a simulated collect-payment-method call as a proto3 Wire message. It has one
 * optional CotsContactlessResult at tag 1 and also keeps any unknown fields read during decoding.
 * ADAPTER converts between the message and bytes: encodedSize, both encode methods and decode all
 * handle tag 1 and the unknown bytes, and redact strips data. Instances come from the constructor,
 * copy, Builder or the build DSL, and newBuilder turns a message back into a Builder.
 */
package com.stripe.cots.aidlservice

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class CotsSimulatedCollectPaymentMethodResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.stripe.cots.aidlservice.CotsContactlessResult#ADAPTER",
    schemaIndex = 0,
    label = WireField.Label.OMIT_IDENTITY,
  )
  @JvmField
  public val result: CotsContactlessResult? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CotsSimulatedCollectPaymentMethodResponse,
    CotsSimulatedCollectPaymentMethodResponse.Builder>(ADAPTER, unknownFields) {
  /**
   * The result field is set only when it is non-null, and unknown fields are copied too, so a
   * message → builder → message round trip keeps bytes this class does not recognise.
   */
  public override fun newBuilder(): Builder {
    val result = this.result
    return Builder().apply {
      if (result != null) this.result = result
      addUnknownFields(unknownFields)
    }
  }

  public fun copy(result: CotsContactlessResult? = this.result, unknownFields: ByteString =
      this.unknownFields): CotsSimulatedCollectPaymentMethodResponse =
      CotsSimulatedCollectPaymentMethodResponse(result, unknownFields)

  /**
   * Unknown fields are compared as well, so two messages with the same result but different
   * unrecognised bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CotsSimulatedCollectPaymentMethodResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (result != other.result) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, and 0 means "not computed yet". Example:
    // with no unknown bytes and a null result, the hash is 37 * ByteString.EMPTY.hashCode() + 0,
    // and that value is stored for later calls.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (this.result?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Only a non-null result is printed, so an empty message shows as
    // "CotsSimulatedCollectPaymentMethodResponse{}". Unknown fields never appear.
    if (this.result != null) result += """result=${this.result}"""
    return "CotsSimulatedCollectPaymentMethodResponse{${result.joinToString(", ")}}"
  }

  public class Builder :
      Message.Builder<CotsSimulatedCollectPaymentMethodResponse, Builder>() {
    @JvmField
    public var result: CotsContactlessResult? = null

    /**
     * Returns the same builder so calls can be chained. Passing null clears the field.
     */
    public fun result(result: CotsContactlessResult?): Builder {
      this.result = result
      return this
    }

    /**
     * buildUnknownFields gathers whatever unknown bytes were added through addUnknownFields, for
     * example by newBuilder.
     */
    public override fun build(): CotsSimulatedCollectPaymentMethodResponse =
        CotsSimulatedCollectPaymentMethodResponse(result, buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CotsSimulatedCollectPaymentMethodResponse> = object :
        ProtoAdapter<CotsSimulatedCollectPaymentMethodResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      CotsSimulatedCollectPaymentMethodResponse::class,
      "type.googleapis.com/com.stripe.cots.aidlservice.CotsSimulatedCollectPaymentMethodResponse",
      Syntax.PROTO_3,
      null,
      "com/stripe/cots/aidlservice/cots_aidl_service.proto"
    ) {
      public override fun encodedSize(`value`: CotsSimulatedCollectPaymentMethodResponse): Int {
        var size = value.unknownFields.size
        // A null result is omitted on the wire, so an empty message's size is just its
        // unknown-field byte count.
        size += CotsContactlessResult.ADAPTER.encodedSizeWithTag(1, value.result)
        return size
      }

      public override fun encode(writer: ProtoWriter,
          `value`: CotsSimulatedCollectPaymentMethodResponse) {
        CotsContactlessResult.ADAPTER.encodeWithTag(writer, 1, value.result)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter,
          `value`: CotsSimulatedCollectPaymentMethodResponse) {
        // ReverseProtoWriter fills its buffer from the end, so writing unknown fields first places
        // them after field 1 in the output, the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        CotsContactlessResult.ADAPTER.encodeWithTag(writer, 1, value.result)
      }

      public override fun decode(reader: ProtoReader): CotsSimulatedCollectPaymentMethodResponse {
        var result: CotsContactlessResult? = null
        // forEachTag reads tags until the message ends and returns the bytes that readUnknownField
        // collected for tags other than 1.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each decode replaces the earlier value, so only the
            // last one is kept.
            1 -> result = CotsContactlessResult.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CotsSimulatedCollectPaymentMethodResponse(
          result = result,
          unknownFields = unknownFields
        )
      }

      // Redaction clears all unknown bytes and passes a non-null result through its own adapter's
      // redact.
      public override fun redact(`value`: CotsSimulatedCollectPaymentMethodResponse):
          CotsSimulatedCollectPaymentMethodResponse = value.copy(
        result = value.result?.let(CotsContactlessResult.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /** Creates a message by applying [body] to a new [Builder]. */
    public fun build(body: Builder.() -> Unit): CotsSimulatedCollectPaymentMethodResponse =
        Builder().apply(body).build()
  }
}
