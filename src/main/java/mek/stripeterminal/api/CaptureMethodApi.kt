/*
 * Capture methods the API offers: manual or automatic.
 */
package mek.stripeterminal.api

enum class CaptureMethodApi {
    MANUAL,
    AUTOMATIC,
}
