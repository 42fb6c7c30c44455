/*
 * Works out the screen orientation the system is presenting, using the display's rotation together
 * with its pixel width and height. getDisplay supplies the Display, and
 * CotsDeviceRotation.fromContext reads its rotation. If the size agrees with the rotation (tall at
 * 0 or 180, wide at 90 or 270), rotation steps map directly onto portrait-based orientations.
 * Otherwise the device is treated as naturally landscape and each mapping shifts by a quarter
 * turn.
 */
package com.stripe.cots.common

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * value carries the matching ActivityInfo screen-orientation constant.
 */
enum class CotsDeviceOrientation(val value: Int) {
  PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
  LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
  REVERSE_PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT),
  REVERSE_LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE),
  ;

  companion object {
    /**
     * Device's intended orientation. This differs from the physical orientation of the device.
     * It may be displaying in a portrait orientation but be physically rotated.
     * See [CotsDeviceRotation] if looking for the physical rotation of the device.
     */
    fun fromContext(context: Context): CotsDeviceOrientation =
      with(getDisplay(context)) {
        val rotation = CotsDeviceRotation.fromContext(context)
        // Only filled on the pre-R path, where getRealMetrics writes into it.
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // On API 30 and above, the size comes from the current window's bounds. Earlier versions
        // read the real metrics of the receiver Display.
        val (displayWidth, displayHeight) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          val metrics = windowManager.currentWindowMetrics
          metrics.bounds.let { Pair(it.width(), it.height()) }
        } else {
          @Suppress("DEPRECATION")
          getRealMetrics(displayMetrics)
          with(displayMetrics) {
            Pair(widthPixels, heightPixels)
          }
        }
        // Example: a 1080x2340 phone at COUNTER_CLOCKWISE_0 is taller than wide, so this is true
        // and the result is PORTRAIT.
        val isRotationPortraitOrientation = (
          rotation == CotsDeviceRotation.COUNTER_CLOCKWISE_0 ||
            rotation == CotsDeviceRotation.COUNTER_CLOCKWISE_180
          ) &&
          displayHeight > displayWidth

        val isRotationLandscapeOrientation = (
          rotation == CotsDeviceRotation.COUNTER_CLOCKWISE_90 ||
            rotation == CotsDeviceRotation.COUNTER_CLOCKWISE_270
          ) &&
          displayWidth > displayHeight

        // If neither flag holds, the else table is used. Example: a 2560x1600 screen at
        // COUNTER_CLOCKWISE_0 is wide, so it maps to LANDSCAPE. A square screen also lands here
        // because both comparisons are strict.
        val deviceNaturalOrientation = if (isRotationPortraitOrientation || isRotationLandscapeOrientation) {
          when (rotation) {
            CotsDeviceRotation.COUNTER_CLOCKWISE_0 -> PORTRAIT
            CotsDeviceRotation.COUNTER_CLOCKWISE_90 -> LANDSCAPE
            CotsDeviceRotation.COUNTER_CLOCKWISE_180 -> REVERSE_PORTRAIT
            CotsDeviceRotation.COUNTER_CLOCKWISE_270 -> REVERSE_LANDSCAPE
          }
        } else {
          when (rotation) {
            CotsDeviceRotation.COUNTER_CLOCKWISE_0 -> LANDSCAPE
            CotsDeviceRotation.COUNTER_CLOCKWISE_90 -> PORTRAIT
            CotsDeviceRotation.COUNTER_CLOCKWISE_180 -> REVERSE_LANDSCAPE
            CotsDeviceRotation.COUNTER_CLOCKWISE_270 -> REVERSE_PORTRAIT
          }
        }

        deviceNaturalOrientation
      }
  }
}
