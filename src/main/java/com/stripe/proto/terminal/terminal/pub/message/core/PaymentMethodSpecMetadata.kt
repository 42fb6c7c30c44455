/*
 * Holds a proto3 message with three strings, name, version and commit_hash, and converts it to and
 * from the wire format with Wire. ADAPTER does the sizing, encoding, decoding and redaction, and
 * the constructor hands it to Message. Builder, newBuilder, copy and the companion build all end
 * in the same constructor. Empty strings are the defaults and are never written, so an all-empty
 * message encodes to just its unknown fields. Tags the decoder does not know are kept as
 * unknownFields and written back out on encode.
 */
package com.stripe.proto.terminal.terminal.pub.message.core

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * Every field is OMIT_IDENTITY, so the empty string is both the default and the value left off the
 * wire; unknownFields carries the raw bytes of tags other than 1 to 3.
 */
public class PaymentMethodSpecMetadata(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  @JvmField
  public val name: String = "",
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  @JvmField
  public val version: String = "",
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "commitHash",
    schemaIndex = 2
  )
  @JvmField
  public val commit_hash: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PaymentMethodSpecMetadata, PaymentMethodSpecMetadata.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies every field and the kept unknown bytes into a fresh Builder, so building it at once
   * gives a message equal to this one.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.name = name
    builder.version = version
    builder.commit_hash = commit_hash
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public fun copy(
    name: String = this.name,
    version: String = this.version,
    commit_hash: String = this.commit_hash,
    unknownFields: ByteString = this.unknownFields,
  ): PaymentMethodSpecMetadata = PaymentMethodSpecMetadata(name, version, commit_hash,
      unknownFields)

  /**
   * Messages are equal only when all three strings and the raw unknown bytes match, so two that
   * differ only in unrecognised tags are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PaymentMethodSpecMetadata) return false
    if (unknownFields != other.unknownFields) return false
    if (name != other.name) return false
    if (version != other.version) return false
    if (commit_hash != other.commit_hash) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in Message's hashCode field, where 0 means not yet computed; a message
    // whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + version.hashCode()
      result = result * 37 + commit_hash.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Each value goes through Wire's sanitize before joining, and unknown fields are left out of
    // the text.
    result += """name=${sanitize(name)}"""
    result += """version=${sanitize(version)}"""
    result += """commit_hash=${sanitize(commit_hash)}"""
    return result.joinToString(prefix = "PaymentMethodSpecMetadata{", separator = ", ", postfix =
        "}")
  }

  public class Builder : Message.Builder<PaymentMethodSpecMetadata, Builder>() {
    @JvmField
    public var name: String = ""

    @JvmField
    public var version: String = ""

    @JvmField
    public var commit_hash: String = ""

    public fun name(name: String): Builder {
      this.name = name
      return this
    }

    public fun version(version: String): Builder {
      this.version = version
      return this
    }

    public fun commit_hash(commit_hash: String): Builder {
      this.commit_hash = commit_hash
      return this
    }

    /**
     * Builder fields start empty, so any field left unset builds as its default.
     */
    public override fun build(): PaymentMethodSpecMetadata = PaymentMethodSpecMetadata(
      name = name,
      version = version,
      commit_hash = commit_hash,
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PaymentMethodSpecMetadata> = object :
        ProtoAdapter<PaymentMethodSpecMetadata>(
      FieldEncoding.LENGTH_DELIMITED, 
      PaymentMethodSpecMetadata::class, 
      "type.googleapis.com/com.stripe.terminal.terminal.pub.message.core.PaymentMethodSpecMetadata", 
      Syntax.PROTO_3, 
      null, 
      "src/proto/com/stripe/terminal/terminal/pub/message/core/terminal_common.proto"
    ) {
      public override fun encodedSize(`value`: PaymentMethodSpecMetadata): Int {
        var size = value.unknownFields.size
        // Each non-empty string adds its key, length prefix and bytes; for name "ab" that is one
        // key byte, one length byte and two data bytes, 4 in all.
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        if (value.version != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.version)
        if (value.commit_hash != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.commit_hash)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: PaymentMethodSpecMetadata): Unit {
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        if (value.version != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version)
        if (value.commit_hash != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.commit_hash)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: PaymentMethodSpecMetadata):
          Unit {
        // ReverseProtoWriter fills its buffer from the end, so writing unknown fields first and
        // then tags 3, 2, 1 gives the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.commit_hash != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.commit_hash)
        if (value.version != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
      }

      public override fun decode(reader: ProtoReader): PaymentMethodSpecMetadata {
        var name: String = ""
        var version: String = ""
        var commit_hash: String = ""
        // forEachTag runs the block once per tag and returns the bytes of the unknown tags read in
        // the else branch; a repeated known tag leaves its last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> name = ProtoAdapter.STRING.decode(reader)
            2 -> version = ProtoAdapter.STRING.decode(reader)
            3 -> commit_hash = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PaymentMethodSpecMetadata(
          name = name,
          version = version,
          commit_hash = commit_hash,
          unknownFields = unknownFields
        )
      }

      // Redaction drops only the unknown fields; no string here is marked redacted, so all three
      // pass through unchanged.
      public override fun redact(`value`: PaymentMethodSpecMetadata): PaymentMethodSpecMetadata =
          value.copy(
      unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    public inline fun build(body: Builder.() -> Unit): PaymentMethodSpecMetadata =
        Builder().apply(body).build()
  }
}
