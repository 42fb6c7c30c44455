package com.stripe.cots.common

import android.content.Context
import android.view.Surface
import com.stripe.cots.common.CotsDeviceOrientation.LANDSCAPE
import com.stripe.cots.common.CotsDeviceOrientation.PORTRAIT
import com.stripe.cots.common.CotsDeviceOrientation.REVERSE_LANDSCAPE
import com.stripe.cots.common.CotsDeviceOrientation.REVERSE_PORTRAIT

/**
 * Physical rotation of the device. This rotation starts at 0 when the device is being held
 * in portrait and incrementally rotates counter-clockwise from there.
 */
enum class CotsDeviceRotation(val value: Int) {
  COUNTER_CLOCKWISE_0(Surface.ROTATION_0),
  COUNTER_CLOCKWISE_90(Surface.ROTATION_90),
  COUNTER_CLOCKWISE_180(Surface.ROTATION_180),
  COUNTER_CLOCKWISE_270(Surface.ROTATION_270),
  ;

  companion object {
    fun fromContext(context: Context): CotsDeviceRotation {
      val display = getDisplay(context)
      // A rotation value that matches no entry is treated as COUNTER_CLOCKWISE_0 instead of
      // failing.
      return CotsDeviceRotation.entries.find { it.value == display.rotation } ?: COUNTER_CLOCKWISE_0
    }

    /**
     * Returns the rotation from the given starting orientation to the given
     * current orientation. This is useful when rotating elements from the reference of the intended
     * device orientation and not the physical rotation. NOTE: This does not tell you the physical
     * rotation of the device, only the display's orientation.
     */
    fun getFromStartingToCurrentOrientation(
      startingOrientation: CotsDeviceOrientation,
      currentOrientation: CotsDeviceOrientation,
    ): CotsDeviceRotation {
      // Each row steps a quarter turn for each position between the orientations in the cycle
      // PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE. For example, going from
      // LANDSCAPE to PORTRAIT is three steps forward, giving COUNTER_CLOCKWISE_270.
      return when (startingOrientation) {
        /**
         * Look up table for how a device rotates to its current state from its starting state
         * or the previous NOTE that this doesn't provide the physical rotation, just how to rotate
         * the display to have the correct orientation.
         */
        PORTRAIT -> when (currentOrientation) {
          // Same orientation on both sides always gives COUNTER_CLOCKWISE_0.
          PORTRAIT -> COUNTER_CLOCKWISE_0
          LANDSCAPE -> COUNTER_CLOCKWISE_90
          REVERSE_PORTRAIT -> COUNTER_CLOCKWISE_180
          REVERSE_LANDSCAPE -> COUNTER_CLOCKWISE_270
        }
        LANDSCAPE -> when (currentOrientation) {
          PORTRAIT -> COUNTER_CLOCKWISE_270
          LANDSCAPE -> COUNTER_CLOCKWISE_0
          REVERSE_PORTRAIT -> COUNTER_CLOCKWISE_90
          REVERSE_LANDSCAPE -> COUNTER_CLOCKWISE_180
        }
        REVERSE_PORTRAIT -> when (currentOrientation) {
          PORTRAIT -> COUNTER_CLOCKWISE_180
          LANDSCAPE -> COUNTER_CLOCKWISE_270
          REVERSE_PORTRAIT -> COUNTER_CLOCKWISE_0
          REVERSE_LANDSCAPE -> COUNTER_CLOCKWISE_90
        }
        REVERSE_LANDSCAPE -> when (currentOrientation) {
          PORTRAIT -> COUNTER_CLOCKWISE_90
          LANDSCAPE -> COUNTER_CLOCKWISE_180
          REVERSE_PORTRAIT -> COUNTER_CLOCKWISE_270
          REVERSE_LANDSCAPE -> COUNTER_CLOCKWISE_0
        }
      }
    }
  }
}
