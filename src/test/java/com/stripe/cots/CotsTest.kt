/*
 * Checks how device rotation and orientation are derived from an Android context under
 * Robolectric, the relative rotation between two orientations, and the protobuf round trip of the
 * simulated collect response. The first test changes the shared Robolectric configuration and the
 * display rotation partway through, so its later assertions depend on those two steps running
 * first.
 */
package com.stripe.cots

import android.app.Activity
import android.view.Display
import android.view.Surface
import com.stripe.cots.aidlservice.CotsContactlessResult
import com.stripe.cots.aidlservice.CotsSimulatedCollectPaymentMethodResponse
import com.stripe.cots.common.CotsDeviceOrientation
import com.stripe.cots.common.CotsDeviceRotation
import com.stripe.cots.common.getDisplay
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CotsTest {
    @Test
    fun orientationAndRotationFromContext() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(Display.DEFAULT_DISPLAY, getDisplay(activity).displayId)
        // A freshly set-up activity reports rotation 0 and portrait before any qualifier or
        // rotation is changed.
        assertEquals(CotsDeviceRotation.COUNTER_CLOCKWISE_0, CotsDeviceRotation.fromContext(activity))
        assertEquals(CotsDeviceOrientation.PORTRAIT, CotsDeviceOrientation.fromContext(activity))

        // Orientation comes out as REVERSE_LANDSCAPE once the configuration is landscape and the
        // display rotation is 270.
        RuntimeEnvironment.setQualifiers("+land")
        shadowOf(getDisplay(activity)).setRotation(Surface.ROTATION_270)
        assertEquals(CotsDeviceRotation.COUNTER_CLOCKWISE_270, CotsDeviceRotation.fromContext(activity))
        assertEquals(CotsDeviceOrientation.REVERSE_LANDSCAPE, CotsDeviceOrientation.fromContext(activity))
    }

    @Test
    fun rotationBetweenOrientations() {
        val cycle = listOf(CotsDeviceOrientation.PORTRAIT, CotsDeviceOrientation.LANDSCAPE, CotsDeviceOrientation.REVERSE_PORTRAIT, CotsDeviceOrientation.REVERSE_LANDSCAPE)
        for ((i, start) in cycle.withIndex()) {
            for ((j, current) in cycle.withIndex()) {
                // The cycle lists orientations a quarter turn apart, so the expected rotation
                // index is the forward distance mod 4. For start LANDSCAPE (index 1) and current
                // PORTRAIT (index 0), (0 - 1 + 4) % 4 = 3. This relies on
                // CotsDeviceRotation.entries being declared in quarter-turn order.
                val quarterTurns = (j - i + 4) % 4
                assertEquals(CotsDeviceRotation.entries[quarterTurns], CotsDeviceRotation.getFromStartingToCurrentOrientation(start, current))
            }
        }
    }

    @Test
    fun simulatedResponseRoundTrips() {
        // The unknownFields bytes are not read as any known field, and they must survive encoding
        // and decoding unchanged.
        val response = CotsSimulatedCollectPaymentMethodResponse(CotsContactlessResult(unknownFields = "0801".decodeHex()))
        val bytes = CotsSimulatedCollectPaymentMethodResponse.ADAPTER.encode(response)
        // Pins the exact wire bytes, so any change in how the nested message or its unknown fields
        // are written fails here.
        assertEquals("0a020801", bytes.toByteString().hex())
        assertEquals(response, CotsSimulatedCollectPaymentMethodResponse.ADAPTER.decode(bytes))
    }
}
