package com.stripe.paymentcollection

import com.stripe.currency.Amount
import com.stripe.hardware.paymentcollection.NonCardPaymentMethodsModel
import com.stripe.hardware.paymentcollection.PaymentConfirmationModel
import com.stripe.hardware.paymentcollection.PinEntryModel

/**
 * What the payment collection asks of the screen or the card reader.
 */
sealed interface PaymentCollectionEvent

/**
 * A screen shown to the customer.
 */
sealed interface UserInteractionEvent : PaymentCollectionEvent

data class PresentPinEntryEvent(val model: PinEntryModel) : UserInteractionEvent

/**
 * The count tells the PIN's length, so the event decides itself whether it may be logged.
 */
data class SetPinEntryAsteriskCountEvent(val pinAsterisks: Int, val shouldLog: Boolean) : UserInteractionEvent

data class PresentPaymentConfirmationEvent(val model: PaymentConfirmationModel) : UserInteractionEvent

data class PresentNonCardPaymentMethodsSelectionEvent(val model: NonCardPaymentMethodsModel) : UserInteractionEvent

data class PresentProcessingEvent(val amount: Amount) : UserInteractionEvent

/**
 * Meant for the reader, not the screen, so it is not a UserInteractionEvent.
 */
data object RequestApplicationSelectionEvent : PaymentCollectionEvent

data object StartPinEntryEvent : PaymentCollectionEvent

data class SendFinalConfirmEvent(val confirmed: Boolean) : PaymentCollectionEvent

/**
 * Data objects like this carry no payload; every use is the same instance.
 */
data object HardwareTransactionCancelledEvent : PaymentCollectionEvent

/**
 * Only the amount is carried, so the processing screen shows nothing else from data.
 */
fun createPresentProcessingEvent(data: PaymentCollectionData): PaymentCollectionEvent = PresentProcessingEvent(data.amount)
