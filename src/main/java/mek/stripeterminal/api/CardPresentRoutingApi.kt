/*
 * Card-present routing choices: domestic or international.
 */
package mek.stripeterminal.api

enum class CardPresentRoutingApi {
    DOMESTIC,
    INTERNATIONAL,
}
