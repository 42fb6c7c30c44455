/*
 * Defines a Wire enum of cellular-performance codes 0 to 2, paired with a ProtoAdapter whose
 * decoding relies on the companion fromValue table.
 */
package com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class CellularPerformance(
  override val `value`: Int,
) : WireEnum {
  CELLULAR_PERFORMANCE_INVALID(0),
  CELLULAR_PERFORMANCE_ON_BOOT_DELAY(1),
  CELLULAR_PERFORMANCE_WIFI_TOGGLED(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CellularPerformance> = object :
        EnumAdapter<CellularPerformance>(CellularPerformance::class, Syntax.PROTO_3,
        CELLULAR_PERFORMANCE_INVALID) {
      override fun fromValue(`value`: Int): CellularPerformance? =
          CellularPerformance.fromValue(value)
    }

    /**
     * Exposed as a static method to Java callers. It returns null for anything outside 0..2, for
     * example 3.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): CellularPerformance? = when (value) {
      0 -> CELLULAR_PERFORMANCE_INVALID
      1 -> CELLULAR_PERFORMANCE_ON_BOOT_DELAY
      2 -> CELLULAR_PERFORMANCE_WIFI_TOGGLED
      else -> null
    }
  }
}
