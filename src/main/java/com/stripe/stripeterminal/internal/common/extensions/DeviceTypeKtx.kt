/*
 * Builds the protocol HardwareModel for a DeviceType by filling three hardware slots, one per
 * hardware family, from three parallel when expressions. For every constant exactly one slot holds
 * a value and the other two are null, so consumers can tell the family from which slot is set.
 * Because each when names every DeviceType constant without an else, adding a constant fails
 * compilation until all three slots decide their value.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.model.common.BBPosHardware
import com.stripe.proto.model.common.HardwareModel
import com.stripe.proto.model.common.VerifoneHardware
import com.stripe.proto.model.common.VerifoneThirdPartyHardware
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DeviceType.*

internal val DeviceType.hardwareModel: HardwareModel
    get() {
        // A new HardwareModel is built on each read; for example WISEPAD_3 gives bbpos_hardware =
        // WISEPAD3 with both Verifone slots null.
        return HardwareModel(
            bbpos_hardware =
            when (this) {
                CHIPPER_1X -> BBPosHardware.CHIPPER1X
                CHIPPER_2X -> BBPosHardware.CHIPPER2X
                STRIPE_M2 -> BBPosHardware.STRIPEM2
                // Tap-to-pay fills the BBPOS slot with the not-set marker rather than null, so it
                // still has exactly one non-null slot despite having no BBPOS model.
                TAP_TO_PAY_DEVICE -> BBPosHardware.BBPOS_MODEL_NOT_SET
                WISECUBE -> BBPosHardware.WISECUBE
                WISEPAD_3 -> BBPosHardware.WISEPAD3
                WISEPAD_3S -> BBPosHardware.WISEPAD3S
                WISEPOS_E -> BBPosHardware.WISEPOS_E
                WISEPOS_E_DEVKIT -> BBPosHardware.WISEPOS_E_DEVKIT
                ETNA -> BBPosHardware.SHOPIFY_ETNA
                STRIPE_S700 -> BBPosHardware.STRIPE_S700
                STRIPE_S700_DEVKIT -> BBPosHardware.STRIPE_S700_DEVKIT
                STRIPE_S710 -> BBPosHardware.STRIPE_S710
                STRIPE_S710_DEVKIT -> BBPosHardware.STRIPE_S710_DEVKIT
                // Verifone devices leave the BBPOS slot null; their model goes into one of the two
                // Verifone slots below.
                VERIFONE_P400 -> null
                VERIFONE_V660P -> null
                VERIFONE_M425 -> null
                VERIFONE_M450 -> null
                VERIFONE_P630 -> null
                VERIFONE_V660P_DEVKIT -> null
                VERIFONE_UX700 -> null
                VERIFONE_UX700_DEVKIT -> null
                // UNKNOWN is handled like tap-to-pay: a BBPOS not-set marker here and null in both
                // Verifone slots.
                UNKNOWN -> BBPosHardware.BBPOS_MODEL_NOT_SET
            },
            verifone_hardware =
            when (this) {
                CHIPPER_1X -> null
                CHIPPER_2X -> null
                STRIPE_M2 -> null
                TAP_TO_PAY_DEVICE -> null
                WISECUBE -> null
                WISEPAD_3 -> null
                WISEPAD_3S -> null
                WISEPOS_E -> null
                WISEPOS_E_DEVKIT -> null
                ETNA -> null
                STRIPE_S700 -> null
                STRIPE_S700_DEVKIT -> null
                STRIPE_S710 -> null
                STRIPE_S710_DEVKIT -> null
                // P400 is the only type mapped to VerifoneHardware; every other Verifone model,
                // including both devkits, goes to the third-party slot instead.
                VERIFONE_P400 -> VerifoneHardware.P400
                VERIFONE_V660P -> null
                VERIFONE_M425 -> null
                VERIFONE_M450 -> null
                VERIFONE_P630 -> null
                VERIFONE_V660P_DEVKIT -> null
                VERIFONE_UX700 -> null
                VERIFONE_UX700_DEVKIT -> null
                UNKNOWN -> null
            },
            verifone_third_party_hardware =
            when (this) {
                CHIPPER_1X -> null
                CHIPPER_2X -> null
                STRIPE_M2 -> null
                TAP_TO_PAY_DEVICE -> null
                WISECUBE -> null
                WISEPAD_3 -> null
                WISEPAD_3S -> null
                WISEPOS_E -> null
                WISEPOS_E_DEVKIT -> null
                ETNA -> null
                STRIPE_S700 -> null
                STRIPE_S700_DEVKIT -> null
                STRIPE_S710 -> null
                STRIPE_S710_DEVKIT -> null
                VERIFONE_P400 -> null
                // For example, VERIFONE_V660P yields null BBPOS, null VerifoneHardware and
                // VerifoneThirdPartyHardware.V660P here.
                VERIFONE_V660P -> VerifoneThirdPartyHardware.V660P
                VERIFONE_M425 -> VerifoneThirdPartyHardware.M425
                VERIFONE_M450 -> VerifoneThirdPartyHardware.M450
                VERIFONE_P630 -> VerifoneThirdPartyHardware.P630
                VERIFONE_V660P_DEVKIT -> VerifoneThirdPartyHardware.V660P_DEVKIT
                VERIFONE_UX700 -> VerifoneThirdPartyHardware.UX700
                VERIFONE_UX700_DEVKIT -> VerifoneThirdPartyHardware.UX700_DEVKIT
                UNKNOWN -> null
            }
        )
    }
