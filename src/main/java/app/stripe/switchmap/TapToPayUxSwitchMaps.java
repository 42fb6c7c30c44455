/*
 * Builds two ordinal-indexed tables on first class use. One numbers the tap zone indicator
 * positions 1 to 4, and the other numbers the dark-mode choices 1 to 3, both in the order listed,
 * with 0 left for any constant not named.
 */
package app.stripe.switchmap;

import mek.stripeterminal.api.TapToPayUxConfigurationDarkModeApi;
import mek.stripeterminal.api.TapToPayUxConfigurationTapZoneIndicatorApi;

// Ordinal-to-case tables used by switch statements over these enums.
public abstract class TapToPayUxSwitchMaps {
  /**
   * Indexed by TapToPayUxConfigurationTapZoneIndicatorApi ordinal: ABOVE 1, BELOW 2, FRONT 3,
   * BEHIND 4.
   */
  public static final int[] $SwitchMap$mek$stripeterminal$api$TapToPayUxConfigurationTapZoneIndicatorApi;
  /**
   * Indexed by TapToPayUxConfigurationDarkModeApi ordinal: SYSTEM 1, LIGHT 2, DARK 3.
   */
  public static final int[] $SwitchMap$mek$stripeterminal$api$TapToPayUxConfigurationDarkModeApi;

  static {
    int[] tapZoneMap = new int[TapToPayUxConfigurationTapZoneIndicatorApi.values().length];
    try {
      tapZoneMap[TapToPayUxConfigurationTapZoneIndicatorApi.ABOVE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      tapZoneMap[TapToPayUxConfigurationTapZoneIndicatorApi.BELOW.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      tapZoneMap[TapToPayUxConfigurationTapZoneIndicatorApi.FRONT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      tapZoneMap[TapToPayUxConfigurationTapZoneIndicatorApi.BEHIND.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$mek$stripeterminal$api$TapToPayUxConfigurationTapZoneIndicatorApi = tapZoneMap;
    int[] darkModeMap = new int[TapToPayUxConfigurationDarkModeApi.values().length];
    // The NoSuchFieldError arises when the enum loaded at run time lacks this constant. The catch
    // leaves that slot at 0 and lets LIGHT and DARK still be numbered.
    try {
      darkModeMap[TapToPayUxConfigurationDarkModeApi.SYSTEM.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      darkModeMap[TapToPayUxConfigurationDarkModeApi.LIGHT.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      darkModeMap[TapToPayUxConfigurationDarkModeApi.DARK.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$mek$stripeterminal$api$TapToPayUxConfigurationDarkModeApi = darkModeMap;
  }
}
