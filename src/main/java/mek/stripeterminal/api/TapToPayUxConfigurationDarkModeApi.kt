/*
 * Color scheme for the tap-to-pay screen: system, light or dark.
 */
package mek.stripeterminal.api

enum class TapToPayUxConfigurationDarkModeApi {
    SYSTEM,
    LIGHT,
    DARK,
}
