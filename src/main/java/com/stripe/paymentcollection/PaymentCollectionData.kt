package com.stripe.paymentcollection

import com.stripe.currency.Amount
import com.stripe.hardware.emv.AccountType
import com.stripe.hardware.emv.EmvApplication
import com.stripe.hardware.emv.TransactionResult
import com.stripe.hardware.magstripe.MagStripeReadResult
import com.stripe.hardware.manualentry.ManualEntryResult
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus
import com.stripe.hardware.paymentcollection.ContactCardSlotState
import com.stripe.hardware.paymentcollection.PaymentCollectionResultType
import com.stripe.hardware.paymentcollection.PinEntryStatus
import com.stripe.hardware.tipping.TippingSelectionResult
import com.stripe.paymentcollection.surchargeconsent.SurchargeConfirmData
import com.stripe.stripeterminal.external.models.PaymentMethodType
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

/**
 * Everything known about one payment collection, from the hardware and the customer's answers.
 * The authorization, TLV, PIN block and surcharge strings are masked in findDiff.
 */
data class PaymentCollectionData(
    val amount: Amount,
    val deviceCapability: DeviceCapability = DeviceCapability(),
    val pinEntryStatus: PinEntryStatus = PinEntryStatus.NotRequested,
    val pinAsterisks: Int = 0,
    val pinEntryDisplayAmount: Amount? = null,
    val selectedLanguage: String? = null,
    val enableCustomerCancellation: Boolean = false,
    val applicationList: List<EmvApplication> = emptyList(),
    val selectedApplicationIndex: Int? = null,
    val applicationLabel: String? = null,
    val pinEntryApplicationSelectionEnabled: Boolean = false,
    val cardChoiceSelectionStatus: CardChoiceSelectionStatus = CardChoiceSelectionStatus.NotEligible,
    val userPaymentConfirmationStatus: UserPaymentConfirmationStatus = UserPaymentConfirmationStatus.NotRequested,
    val cardSlotState: ContactCardSlotState = ContactCardSlotState.EMPTY,
    val magStripeReadResult: MagStripeReadResult? = null,
    val manualEntryResult: ManualEntryResult? = null,
    val accountType: AccountType? = null,
    val tippingSelectionResult: TippingSelectionResult? = null,
    val nonCardPaymentMethodType: PaymentMethodType? = null,
    val onlineAuthorizationData: String? = null,
    val onlineAuthorizationResponse: String? = null,
    val finalTlvResponse: String? = null,
    val oobOnlinePinBlock: String? = null,
    val surchargeNotice: String? = null,
    val surchargeConfirmData: SurchargeConfirmData? = null,
    val dynamicCurrencyConversionSelectionStatus: DynamicCurrencyConversionSelectionStatus =
        DynamicCurrencyConversionSelectionStatus.NotRequested,
    val chargeAttempt: String? = null,
    val hardwareTransactionResult: TransactionResult.Result? = null,
    val collectionResultType: PaymentCollectionResultType? = null,
    val isWaitingForCard: Boolean = false,
    val isIccCardRemoved: Boolean = false,
    val isDeclined: Boolean = false,
    val isCancelled: Boolean = false,
    val isTimedOut: Boolean = false,
    val sposGirocardEnabled: Boolean = false,
    val sposCartesBancairesEnabled: Boolean = false,
)

/**
 * What the device can do by itself: drive its own screen input, and let the customer retry after
 * cancelling PIN entry.
 */
data class DeviceCapability(
    val directlyControlsScreenInput: Boolean = false,
    val retryUponPinCancel: Boolean = false,
)

/**
 * The properties of kClass, or null when reflection is not available.
 */
fun <T : Any> getProperties(kClass: KClass<T>): Collection<KProperty1<T, *>>? =
    runCatching { kClass.memberProperties }.getOrNull()
