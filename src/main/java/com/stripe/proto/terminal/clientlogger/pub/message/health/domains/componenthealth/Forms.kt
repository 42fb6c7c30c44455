/*
 * Defines a two-value Wire enum for forms, with INVALID as the proto3 default and fromValue doing
 * the number lookup for ADAPTER.
 */
package com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class Forms(
  override val `value`: Int,
) : WireEnum {
  FORMS_INVALID(0),
  FORMS_END_TO_END(1),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Forms> = object : EnumAdapter<Forms>(Forms::class,
        Syntax.PROTO_3, FORMS_INVALID) {
      override fun fromValue(`value`: Int): Forms? = Forms.fromValue(value)
    }

    /**
     * Only 0 and 1 are known; any other number, such as 2, returns null.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): Forms? = when (value) {
      0 -> FORMS_INVALID
      1 -> FORMS_END_TO_END
      else -> null
    }
  }
}
