/*
 * Where the tap-to-pay screen places its tap zone indicator, one of four positions.
 */
package mek.stripeterminal.api

enum class TapToPayUxConfigurationTapZoneIndicatorApi {
    ABOVE,
    BELOW,
    FRONT,
    BEHIND,
}
