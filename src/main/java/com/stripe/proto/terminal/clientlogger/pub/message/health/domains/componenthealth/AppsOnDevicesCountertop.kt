/*
 * Maps the integer codes of a protobuf enum to Kotlin constants and back for Wire serialization.
 * Each constant carries its wire number in value. ADAPTER encodes by reading value and decodes by
 * calling fromValue, so the constructor numbers and the when branches below must stay in step.
 */
package com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class AppsOnDevicesCountertop(
  override val `value`: Int,
) : WireEnum {
  APPS_ON_DEVICES_COUNTERTOP_INVALID(0),
  APPS_ON_DEVICES_COUNTERTOP_COLLECT_PAYMENT_METHOD_START_UI(1),
  APPS_ON_DEVICES_COUNTERTOP_COLLECT_INPUTS_START_UI(2),
  ;

  public companion object {
    /**
     * Zero is the identity value, so under proto3 rules a field holding INVALID is left off the
     * wire and reads back as INVALID.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<AppsOnDevicesCountertop> = object :
        EnumAdapter<AppsOnDevicesCountertop>(AppsOnDevicesCountertop::class,
        Syntax.PROTO_3, APPS_ON_DEVICES_COUNTERTOP_INVALID) {
      override fun fromValue(`value`: Int): AppsOnDevicesCountertop? =
          AppsOnDevicesCountertop.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): AppsOnDevicesCountertop? = when (value) {
      0 -> APPS_ON_DEVICES_COUNTERTOP_INVALID
      1 -> APPS_ON_DEVICES_COUNTERTOP_COLLECT_PAYMENT_METHOD_START_UI
      2 -> APPS_ON_DEVICES_COUNTERTOP_COLLECT_INPUTS_START_UI
      else -> null
    }
  }
}
