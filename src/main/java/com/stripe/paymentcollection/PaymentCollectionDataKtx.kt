/*
 * Extension helpers that derive values from PaymentCollectionData during collection. They attach
 * an encrypted PIN block to a successful magstripe read and pick the display language. They also
 * find the first application that can be selected automatically. The remaining helpers compute
 * flags about application selection, user payment confirmation and whether the card is in the
 * contact slot.
 */
package com.stripe.paymentcollection

import com.stripe.hardware.emv.TlvMap
import com.stripe.hardware.magstripe.MagStripeReadResult
import com.stripe.hardware.magstripe.MagStripeReadSuccess
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus
import com.stripe.hardware.paymentcollection.ContactCardSlotState
import com.stripe.hardware.paymentcollection.PinEntryStatus
import com.stripe.hardware.paymentcollection.resolveNextStatus

internal fun PaymentCollectionData.determineMagStripeReadResult(
    status: PinEntryStatus,
    epb: String?,
    epbKsn: String?
): MagStripeReadResult? {
    return when {
        // The PIN block and its KSN are copied in only when the PIN was Entered and the read
        // succeeded. Every other case returns the stored result unchanged, which may be null.
        status == PinEntryStatus.Entered && magStripeReadResult is MagStripeReadSuccess ->
            magStripeReadResult.copy(
                encryptedPinBlock = epb,
                encryptedPinBlockKsn = epbKsn
            )
        else -> magStripeReadResult
    }
}

internal fun PaymentCollectionData.determineSelectedLanguage(
    tlv: TlvMap,
    getFirstSupportedLanguage: (List<String>) -> String?
): String? {
    // A language that is already selected takes priority. Otherwise the callback is called only
    // with a non-null, non-empty TLV preference list, and a null from the callback is passed on.
    return selectedLanguage ?: tlv.languagePreferences
        ?.takeIf { it.isNotEmpty() }
        ?.let { getFirstSupportedLanguage.invoke(it) }
}

internal val PaymentCollectionData.autoSelectApplicationIndex: Int? get() {
    // For example, if only the second and third applications can be auto-selected, the index is 1.
    // If none can, the result is null rather than -1.
    val index = applicationList.indexOfFirst { it.canAutomaticallySelectApplication }
    return if (index != -1) index else null
}

/**
 * Either a selected index or a non-empty application label counts as a selection.
 */
fun PaymentCollectionData.hasSelectedApplication(): Boolean =
    selectedApplicationIndex != null || !applicationLabel.isNullOrEmpty()

/**
 * Any slot state other than EMPTY counts as a contact transaction.
 */
val PaymentCollectionData.isContactTransaction : Boolean get() = cardSlotState != ContactCardSlotState.EMPTY

fun PaymentCollectionData.resolveCardChoiceStatus(status: CardChoiceSelectionStatus) =
    this.cardChoiceSelectionStatus.resolveNextStatus(status)

/**
 * Checks if a user payment confirmation should be handled for the selected application
 * @return True if an application is selected, PIN entry application selection is enabled
 * and application reselection is supported.
 */
fun PaymentCollectionData.shouldHandleUserPaymentConfirmation(
    supportApplicationReselection: Boolean
): Boolean {
    // All three conditions must hold, so a false supportApplicationReselection disables handling
    // even when an application is selected.
    return hasSelectedApplication() && pinEntryApplicationSelectionEnabled && supportApplicationReselection
}
