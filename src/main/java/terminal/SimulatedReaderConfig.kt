package terminal

import mek.stripeterminal.api.SimulateReaderUpdateApi
import mek.stripeterminal.api.SimulatedCardTypeApi

/** The card a simulated reader presents: a test card number, or a card type. */
data class SimulatedCardConfig(val testCardNumber: String?, val testPaymentMethod: SimulatedCardTypeApi?)

/** How a simulated reader behaves: its card, the tip it adds and the update it offers. */
data class SimulatedReaderConfig(
    val simulatedCard: SimulatedCardConfig,
    val simulatedTipAmount: Long?,
    val update: SimulateReaderUpdateApi,
)
