/*
 * Defines a Wire enum of offline-mode operation codes 0 to 8. Encoding writes each constant's
 * value. ADAPTER decodes by delegating to the companion fromValue, which returns null for unlisted
 * numbers. Both the constructor numbers and the when table must be updated together.
 */
package com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class OfflineMode(
  override val `value`: Int,
) : WireEnum {
  OFFLINE_MODE_INVALID(0),
  OFFLINE_MODE_OFFLINE_ACTIVATION(1),
  OFFLINE_MODE_ONLINE_ACTIVATION_SETUP(2),
  OFFLINE_MODE_CREATE_PAYMENT_INTENT(3),
  OFFLINE_MODE_CONFIRM_PAYMENT_INTENT(4),
  OFFLINE_MODE_CREATE_SETUP_INTENT(5),
  OFFLINE_MODE_CONFIRM_SETUP_INTENT(6),
  OFFLINE_MODE_FETCH_FORWARDING_CREDENTIALS(7),
  OFFLINE_MODE_FORWARD_API_REQUEST(8),
  ;

  public companion object {
    /**
     * INVALID is the identity value, so under proto3 rules a field set to it is omitted when
     * encoded and reads back as INVALID.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<OfflineMode> = object : EnumAdapter<OfflineMode>(
        OfflineMode::class, Syntax.PROTO_3, OFFLINE_MODE_INVALID) {
      override fun fromValue(`value`: Int): OfflineMode? = OfflineMode.fromValue(value)
    }

    /**
     * Numbers 0 through 8 map in declaration order, so here ordinal equals value. For example, 5
     * gives CREATE_SETUP_INTENT and 9 gives null.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): OfflineMode? = when (value) {
      0 -> OFFLINE_MODE_INVALID
      1 -> OFFLINE_MODE_OFFLINE_ACTIVATION
      2 -> OFFLINE_MODE_ONLINE_ACTIVATION_SETUP
      3 -> OFFLINE_MODE_CREATE_PAYMENT_INTENT
      4 -> OFFLINE_MODE_CONFIRM_PAYMENT_INTENT
      5 -> OFFLINE_MODE_CREATE_SETUP_INTENT
      6 -> OFFLINE_MODE_CONFIRM_SETUP_INTENT
      7 -> OFFLINE_MODE_FETCH_FORWARDING_CREDENTIALS
      8 -> OFFLINE_MODE_FORWARD_API_REQUEST
      else -> null
    }
  }
}
