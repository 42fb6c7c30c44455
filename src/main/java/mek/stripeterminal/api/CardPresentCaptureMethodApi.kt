/*
 * Card-present capture method; MANUAL_PREFERRED is its only constant.
 */
package mek.stripeterminal.api

enum class CardPresentCaptureMethodApi {
    MANUAL_PREFERRED,
}
