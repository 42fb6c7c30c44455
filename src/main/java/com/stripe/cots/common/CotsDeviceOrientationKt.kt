/*
 * Returns the default Display. On API 30 and above it asks DisplayManager for the display whose id
 * is DEFAULT_DISPLAY, and falls back to WindowManager.defaultDisplay if that call raises
 * NoSuchMethodError. Older versions use defaultDisplay directly.
 */
@file:JvmName("CotsDeviceOrientationKt")

package com.stripe.cots.common

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.WindowManager

fun getDisplay(context: Context): Display {
  val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
  return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
    try {
      (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).displays
        .first { it.displayId == Display.DEFAULT_DISPLAY }
    } catch (ex: NoSuchMethodError) {
      @Suppress("DEPRECATION")
      windowManager.defaultDisplay
    }
  } else {
    @Suppress("DEPRECATION")
    windowManager.defaultDisplay
  }
}
