package terminal

/** The card details of a payment method, as sent over the channel. */
data class PaymentMethodDetailsInfo(val cardPresent: CardPresentDetailsInfo?, val interacPresent: CardPresentDetailsInfo?)

/** A card read in person, as sent over the channel. */
class CardPresentDetailsInfo
