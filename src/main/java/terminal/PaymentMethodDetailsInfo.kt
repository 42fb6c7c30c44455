package terminal

/** The card details of a payment method, as sent over the channel. */
data class PaymentMethodDetailsInfo(val cardPresent: CardPresentDetailsInfo?, val interacPresent: CardPresentDetailsInfo?)

data class CardPresentDetailsInfo(val brand: String?, val last4: String?)
