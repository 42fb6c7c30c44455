/*
 * Tests Dev, which answers command frames (a command id byte, then arguments) by looking for NFC
 * cards, waiting for removal or exchanging data, and hands other frames to its DevListener. Every
 * listener callback is written into events, so each test can assert the exact callback order.
 * nfcOn turns on NFC and binds the activity before any test that needs reader mode, and end()
 * terminates Dev after each test.
 */
package ca.dalrerix.agnos.impl

import android.app.Activity
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Looper
import ca.dalrerix.agnos.sdk.DevListener
import ca.dalrerix.agnos.sdk.Rpc.Cmd
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DevTest {
    /**
     * One entry per listener callback, in call order; events and requests record only their first
     * byte.
     */
    private val events = mutableListOf<String>()
    private val dev = Dev(object : DevListener {
        override fun initializeCompleted() { events += "completed" }
        override fun initializeFailed(message: String) { events += message }
        override fun cardPresent() { events += "present" }
        override fun cardRemoved() { events += "removed" }
        override fun handleDevEvent(event: ByteArray) { events += "event ${event[0]}" }
        // Every forwarded request is answered with [9], so a test can tell forwarded replies from
        // Dev's own.
        override fun handleDevRequest(cmd: ByteArray): ByteArray? { events += "request ${cmd[0]}"; return byteArrayOf(9) }
    })
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Puts the command id first and the arguments after it.
     */
    private fun request(cmd: Cmd, vararg args: Byte) = dev.handleDevRequest(byteArrayOf(cmd.id, *args))

    // A device with NFC switched on, bound to the Dev.
    private fun nfcOn(): ShadowNfcAdapter {
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        dev.setActivity(activity)
        return shadowOf(NfcAdapter.getDefaultAdapter(activity)).apply { setEnabled(true) }
    }

    /**
     * Already connected, so Dev can use it at once through setNfcIsoDep.
     */
    private fun connectedIsoDep() = ShadowIsoDep.newInstance().apply { connect() }

    @After
    fun end() = dev.terminate()

    @Test
    fun initializeNeedsActivityAndAdapter() {
        // No activity is set yet, so this fails with "Activity / context not set".
        dev.initialize(true)
        nfcOn().setEnabled(false)
        dev.initialize(true)
        assertEquals("Please enable NFC in phone settings", ShadowToast.getTextOfLatestToast())
        ShadowNfcAdapter.setNfcHardwareExists(false)
        dev.initialize(true)
        assertEquals("NFC hardware not available on this device", ShadowToast.getTextOfLatestToast())
        // Disabled NFC and missing hardware show different toasts but send the same failure
        // message to the listener.
        assertEquals(listOf("Activity / context not set", "NFC Adapter Check failed", "NFC Adapter Check failed"), events)
    }

    @Test
    fun licenceIsRefused() {
        nfcOn()
        dev.initialize(true)
        // The licence result arrives on the main looper, so the looper must run before the failure
        // shows up.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("License verification failed"), events)
        assertEquals("License verification failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun grantInitialisesKernelUntilDestroyed() {
        dev.setActivity(activity)
        // The second grant without a teardown fails, while terminate and dev_destr each allow the
        // next grant to complete again.
        dev.onGrant()
        dev.onGrant()
        dev.terminate()
        dev.onGrant()
        dev.dev_destr()
        dev.onGrant()
        assertEquals(listOf("completed", "KML2 initialization failed", "completed", "completed"), events)
    }

    @Test
    fun detectConnectsCardFromReaderModeAndRemoveReleasesAdapter() {
        val nfc = nfcOn()
        // No card arrives within the short timeout, so the reply is [1]; once a tag is discovered
        // the reply is [2] and "present" is recorded.
        assertArrayEquals(byteArrayOf(1), request(Cmd.RPC_CMDID_REQ_PCD_DETECT, 1))
        nfc.dispatchTagDiscovered(Tag.createMockTag(byteArrayOf(1), intArrayOf(3), arrayOf(Bundle()), 0L))
        assertArrayEquals(byteArrayOf(2), request(Cmd.RPC_CMDID_REQ_PCD_DETECT, 1))
        dev.releaseAdapter = true
        // With releaseAdapter set, removal answers [0] and reader mode ends.
        assertArrayEquals(byteArrayOf(0), request(Cmd.RPC_CMDID_REQ_PCD_REMOVE))
        assertFalse(nfc.isInReaderMode)
        // A timeout byte of 128 is 12.8 s, long enough for a card tapped after 200 ms.
        thread { Thread.sleep(200); nfc.dispatchTagDiscovered(Tag.createMockTag(byteArrayOf(2), intArrayOf(3), arrayOf(Bundle()), 0L)) }
        assertArrayEquals(byteArrayOf(2), request(Cmd.RPC_CMDID_REQ_PCD_DETECT, 0x80.toByte()))
        assertEquals(listOf("present", "present"), events)
    }

    @Test
    fun removeWaitsForCardRemoval() {
        nfcOn()
        val isoDep = connectedIsoDep()
        dev.setNfcIsoDep(isoDep)
        // An IsoDep set beforehand counts as detected at once, and no "present" callback follows.
        assertArrayEquals(byteArrayOf(2), request(Cmd.RPC_CMDID_REQ_PCD_DETECT, 10))
        // Removal now blocks until the card's IsoDep is closed, which the thread does after 200
        // ms, and then reports "removed".
        dev.performRemoval = true
        thread { Thread.sleep(200); isoDep.close() }
        assertArrayEquals(byteArrayOf(0), request(Cmd.RPC_CMDID_REQ_PCD_REMOVE))
        assertEquals(listOf("removed"), events)
    }

    @Test
    fun exchangeSendsApduToCard() {
        val isoDep = connectedIsoDep()
        shadowOf(isoDep).setTransceiveResponse(byteArrayOf(0x90.toByte(), 0))
        dev.setNfcIsoDep(isoDep)
        // The card's response is returned to the caller unchanged.
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0), request(Cmd.RPC_CMDID_REQ_PCD_XCHNG, 0, 0xA4.toByte()))
    }

    @Test
    fun detectTimeoutTerminationAndFailedExchange() {
        nfcOn()
        assertArrayEquals(byteArrayOf(1), request(Cmd.RPC_CMDID_REQ_PCD_DETECT, 2))
        dev.terminate()
        // After terminate, detect answers [0] instead of waiting for its timeout.
        assertArrayEquals(byteArrayOf(0), request(Cmd.RPC_CMDID_REQ_PCD_DETECT, 2))
        // An exchange fails with null both with no IsoDep and with a connected IsoDep that has no
        // response set.
        assertNull(request(Cmd.RPC_CMDID_REQ_PCD_XCHNG, 0))
        dev.setNfcIsoDep(connectedIsoDep())
        assertNull(request(Cmd.RPC_CMDID_REQ_PCD_XCHNG, 0))
    }

    @Test
    fun otherCommandsAndEventsGoToListener() {
        val nfc = nfcOn()
        dev.releaseAdapter = true
        request(Cmd.RPC_CMDID_REQ_PCD_DETECT, 1)
        // A field-off event with releaseAdapter set ends reader mode and is not forwarded.
        dev.handleDevEvent(byteArrayOf(Cmd.RPC_CMDID_EVT_PCD_SET_FIELD.id, 0))
        assertFalse(nfc.isInReaderMode)
        // Unknown request ids go to the listener, and its reply is returned.
        assertArrayEquals(byteArrayOf(9), dev.handleDevRequest(byteArrayOf(99)))
        dev.handleDevEvent(byteArrayOf(98))
        // With fullForward set, the detect request and field event also reach the listener,
        // recorded by their first bytes.
        dev.fullForward = true
        request(Cmd.RPC_CMDID_REQ_PCD_DETECT, 1)
        dev.handleDevEvent(byteArrayOf(Cmd.RPC_CMDID_EVT_PCD_SET_FIELD.id, 0))
        assertEquals(listOf("request 99", "event 98", "request 1", "event 4"), events)
    }

    @Test
    fun kernelCallsReachTheKernel() {
        dev.technoPolling(5)
        // A call with 0 returns the 5 stored by the previous call.
        assertEquals(5, dev.technoPolling(0))
    }
}
