/*
 * Maps the SDK's card-present details to the info object sent over the channel.
 */
package mappers

import com.stripe.stripeterminal.external.models.CardPresentDetails
import terminal.CardPresentDetailsInfo

object PresentDetailsMapper {
    @JvmStatic
    fun map(details: CardPresentDetails): CardPresentDetailsInfo = CardPresentDetailsInfo()
}
