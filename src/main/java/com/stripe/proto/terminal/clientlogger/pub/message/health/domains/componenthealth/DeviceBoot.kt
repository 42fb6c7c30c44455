/*
 * Defines a Wire enum of device-boot codes 0 to 3. ADAPTER decodes through the companion fromValue
 * and treats INVALID as the proto3 default.
 */
package com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class DeviceBoot(
  override val `value`: Int,
) : WireEnum {
  DEVICE_BOOT_INVALID(0),
  DEVICE_BOOT_VALID_KIOSK_APP(1),
  DEVICE_BOOT_READER_APP_LAUNCHED_TO_SPLASH(2),
  DEVICE_BOOT_READER_APP_LAUNCHED_FRAGMENT(3),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DeviceBoot> = object : EnumAdapter<DeviceBoot>(
        DeviceBoot::class, Syntax.PROTO_3, DEVICE_BOOT_INVALID) {
      override fun fromValue(`value`: Int): DeviceBoot? = DeviceBoot.fromValue(value)
    }

    /**
     * Covers 0 through 3. A constant added above without a branch here would decode as null.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): DeviceBoot? = when (value) {
      0 -> DEVICE_BOOT_INVALID
      1 -> DEVICE_BOOT_VALID_KIOSK_APP
      2 -> DEVICE_BOOT_READER_APP_LAUNCHED_TO_SPLASH
      3 -> DEVICE_BOOT_READER_APP_LAUNCHED_FRAGMENT
      else -> null
    }
  }
}
