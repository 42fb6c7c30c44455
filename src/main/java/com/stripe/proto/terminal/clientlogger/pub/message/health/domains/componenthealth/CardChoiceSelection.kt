/*
 * Defines a Wire enum of card-choice-selection codes numbered 0 to 6. ADAPTER decodes through the
 * companion fromValue, which maps each number to its constant and returns null for anything else.
 * Adding a constant means adding both a constructor number and a matching when branch.
 */
package com.stripe.proto.terminal.clientlogger.pub.message.health.domains.componenthealth

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class CardChoiceSelection(
  override val `value`: Int,
) : WireEnum {
  CARD_CHOICE_SELECTION_INVALID(0),
  CARD_CHOICE_SELECTION_TRANSACTION_COMPLETED(1),
  CARD_CHOICE_SELECTION_PAYMENT_CONFIRMATION(2),
  CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_CHOICE_BUTTON(3),
  CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_PIN(4),
  CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_PAYMENT_CONFIRMATION(5),
  CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_MANUAL_SELECTION(6),
  ;

  public companion object {
    /**
     * Passes INVALID as the proto3 default, and its decoding delegates to the companion fromValue,
     * so both paths share one number table.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<CardChoiceSelection> = object :
        EnumAdapter<CardChoiceSelection>(CardChoiceSelection::class, Syntax.PROTO_3,
        CARD_CHOICE_SELECTION_INVALID) {
      override fun fromValue(`value`: Int): CardChoiceSelection? =
          CardChoiceSelection.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): CardChoiceSelection? = when (value) {
      // Numbers run 0 through 6 without gaps. For example, 4 gives APPLICATION_SELECTED_VIA_PIN,
      // while 7 or -1 fall to else and yield null, which callers must treat as an unrecognized
      // code.
      0 -> CARD_CHOICE_SELECTION_INVALID
      1 -> CARD_CHOICE_SELECTION_TRANSACTION_COMPLETED
      2 -> CARD_CHOICE_SELECTION_PAYMENT_CONFIRMATION
      3 -> CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_CHOICE_BUTTON
      4 -> CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_PIN
      5 -> CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_PAYMENT_CONFIRMATION
      6 -> CARD_CHOICE_SELECTION_APPLICATION_SELECTED_VIA_MANUAL_SELECTION
      else -> null
    }
  }
}
