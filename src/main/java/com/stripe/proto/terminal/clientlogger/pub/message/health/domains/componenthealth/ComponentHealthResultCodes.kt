/*
 * Defines a Wire enum of component-health result codes whose wire numbers are sparse rather than
 * sequential. ADAPTER encodes each constant's value and decodes by looking the number up in
 * fromValue. Unknown numbers come back as null.
 */
package com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class ComponentHealthResultCodes(
  override val `value`: Int,
) : WireEnum {
  /**
   * Values are sparse and do not match ordinals: SUCCESS has ordinal 1 but value 200, so serialize
   * with value, never ordinal.
   */
  COMPONENT_HEALTH_RESULT_CODES_INVALID(0),
  COMPONENT_HEALTH_RESULT_SUCCESS(200),
  COMPONENT_HEALTH_RESULT_CANCELLED(201),
  COMPONENT_HEALTH_RESULT_NO_NETWORK(202),
  COMPONENT_HEALTH_MERCHANT_INTEGRATION_ERROR(400),
  COMPONENT_HEALTH_UNKNOWN_STRIPE_ERROR(500),
  COMPONENT_HEALTH_RESULT_TIMEOUT(501),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ComponentHealthResultCodes> = object :
        EnumAdapter<ComponentHealthResultCodes>(ComponentHealthResultCodes::class, Syntax.PROTO_3,
        COMPONENT_HEALTH_RESULT_CODES_INVALID) {
      override fun fromValue(`value`: Int): ComponentHealthResultCodes? =
          ComponentHealthResultCodes.fromValue(value)
    }

    /**
     * Only the seven listed numbers map. For example, fromValue(400) gives
     * MERCHANT_INTEGRATION_ERROR, while 203, 300 or 502 return null.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): ComponentHealthResultCodes? = when (value) {
      0 -> COMPONENT_HEALTH_RESULT_CODES_INVALID
      200 -> COMPONENT_HEALTH_RESULT_SUCCESS
      201 -> COMPONENT_HEALTH_RESULT_CANCELLED
      202 -> COMPONENT_HEALTH_RESULT_NO_NETWORK
      400 -> COMPONENT_HEALTH_MERCHANT_INTEGRATION_ERROR
      500 -> COMPONENT_HEALTH_UNKNOWN_STRIPE_ERROR
      501 -> COMPONENT_HEALTH_RESULT_TIMEOUT
      else -> null
    }
  }
}
