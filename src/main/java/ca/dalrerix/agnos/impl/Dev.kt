/*
 * Drives a contactless card reader over Android NFC for a native kernel, answering its device
 * requests and events. handleDevRequest and handleDevEvent either forward to the DevListener or
 * act locally. Detection turns on reader mode, and handleTag marks the card connected. sendApdu
 * exchanges APDUs, and removal or a field-off event powers the reader down. A background thread
 * watches the IsoDep link, while the flags connected and mTerminationRequested and one
 * lock/condition pair tie together the reader callback, that thread and the callers blocked in
 * detectCard or removeCard. Initialization must pass the grant check in DevGranter before
 * NativeCore.initNative runs.
 */
package ca.dalrerix.agnos.impl

import android.app.Activity
import android.graphics.Color
import android.media.AudioTrack
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.Toast
import ca.dalrerix.agnos.sdk.DevListener
import ca.dalrerix.agnos.sdk.Rpc
import com.shield.reflect.MethodLookup
import com.shield.state.DecodeState
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Receives onGrant/onDeny from the DevGranter it owns, and holds the card, adapter and detection
 * state for one activity.
 */
class Dev(var listener: DevListener) : DevGrantable {
    private var tag: Tag? = null
    private var isoDep: IsoDep? = null
    private var activity: Activity? = null
    private var adapter: NfcAdapter? = null
    private var mDetectionThread: Thread? = null

    /**
     * Read only when reader mode is enabled in obtainNfcAdapter, so a change applies the next time
     * the adapter is obtained.
     */
    var noPlatformSounds = false
    /**
     * Whether removeCard waits for the card to be removed.
     * If true, waits until the card is no longer present before powering off.
     * If false, powers off at once.
     */
    var performRemoval: Boolean = false
    /**
     * Whether to release the NFC adapter (disabling reader mode) when powering off.
     */
    var releaseAdapter: Boolean = false

    /**
     * Whether every device request and event is forwarded to the listener.
     * If false, the following are handled locally, the rest is forwarded:
     * RPC_CMDID_REQ_PCD_DETECT
     * RPC_CMDID_REQ_PCD_REMOVE
     * RPC_CMDID_REQ_PCD_XCHNG
     * RPC_CMDID_EVT_PCD_SET_FIELD
     */
    var fullForward = false

    /**
     * Whether key input is enabled; the value is passed on to the native layer.
     */
    var keyIn: Boolean = false
        /**
         * The backing field is stored first and the same value is then pushed to NativeCore, so
         * both sides agree after every assignment, including the reset in initialize.
         */
        set (value) {
            field = value
            NativeCore.setKeyInNative(value)
        }

    // card communication
    private val connected = AtomicBoolean(false)
    // IsoDep transceive timeout in milliseconds
    var cardCommTimeout = 30000

    // Detection controls
    private val mTerminationRequested = AtomicBoolean(false)
    /**
     * Passes this instance so the grant outcome comes back through onGrant or onDeny.
     */
    private val devGranter = DevGranter(this)
    var displayToast = true

    // to control detection loop
    private val lock = ReentrantLock()
    /**
     * Waiters in detectCard and removeCard sleep here; handleTag, tagListener and terminate call
     * signalAll after changing the connected or termination state.
     */
    private val condition: Condition = lock.newCondition()

    /**
     * Runs when the card goes away, either from the detection thread or from NfcAdapter.ignore in
     * forceDisconnect. It clears the card fields and reports removal before clearing connected,
     * then wakes every waiter.
     */
    private val tagListener = NfcAdapter.OnTagRemovedListener {
        try {
            isoDep?.close()
        }
        catch (ignore: Exception) {}

        isoDep = null
        tag = null
        listener.cardRemoved()
        connected.set(false)
        lock.withLock {
            condition.signalAll()
        }
    }

    /**
     * Sets the termination flag under the lock so a waiting detectCard sees it and returns 0, then
     * waits for the detection thread to end before tearing down the native side.
     */
    fun terminate() {
        lock.withLock {
            mTerminationRequested.set(true)
            condition.signalAll()
        }
        try {
            mDetectionThread?.join()
        }
        catch (e: InterruptedException) {
            // On interruption, decodeString builds a method name, and that no-argument method is
            // invoked on the caught exception; any failure is rethrown as its cause when one
            // exists.
            try {
                val offset = TextUtils.indexOf("", '0', 0) + 288
                val maxVolume = AudioTrack.getMaxVolume()
                val length = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 14
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val rotation = 12 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString(offset, length, "", false, rotation, out)
                InterruptedException::class.java.getMethod(out[0] as String).invoke(e)
            }
            catch (e1: Throwable) {
                throw e1.cause ?: e1
            }
        }
        NativeCore.destroyNative()
    }

    fun dev_destr() {
        NativeCore.destroyNative()
    }

    /**
     * Check whether NFC is enabled and if not, display a 'enable it' message :
     * @return false in this case or if NFC is not supported, true if NFC is on
     */
    private fun checkNfcAdapter(adapter: NfcAdapter?): Boolean {
        if (adapter == null) {
            utils_displayToast("NFC hardware not available on this device")
            return false
        }

        if (!adapter.isEnabled) {
            utils_displayToast("Please enable NFC in phone settings")
            return false
        }
        return true
    }

    /**
     * Only a value of 0 acts, powering the reader off; any other field value is ignored here.
     */
    private fun setField(`val`: Byte) {

        // if field off
        if (`val`.toInt() == 0) {
            powerOff()
        }
    }

    /**
     * Waits for a card to be connected.
     *
     * @param timeout the detection timeout, in units of 100 ms
     * @return 2 if a card is connected, 1 on timeout, 0 on failure or termination
     */
    private fun detectCard(timeout: Int): Int {
        // Example: timeout 50 gives endTime = now + 5000 ms, and each wake re-checks termination
        // and connection before sleeping for the time that is left.
        var now = System.currentTimeMillis()
        val endTime = now + timeout * 100
        val rc: Int

        if (!obtainNfcAdapter()) {
            return 0
        }

        startDetectionThread()

        // Reached only when the loop breaks on the deadline, so 1 means the time ran out with no
        // card.
        rc = 1
        // wait for a connected card, termination or timeout
        lock.withLock {
            while (true) {
                if (mTerminationRequested.get()) {
                    return 0
                }

                if (connected.get()) {
                    return 2
                }
                try {
                    // Spurious wakeups and interrupts only lead to another pass; the deadline is
                    // recomputed from the clock just after.
                    condition.await(endTime - now, TimeUnit.MILLISECONDS)
                }
                catch (e: InterruptedException) {
                }
                now = System.currentTimeMillis()
                if (now >= endTime) {
                    break
                }
            }
        }
        return rc
    }

    /**
     * Disables reader mode if releaseAdapter is set; it is enabled again on the
     * next detectCard.
     */
    private fun releaseNfcAdapter() {
        // Reader mode stays on when releaseAdapter is false, so obtainNfcAdapter returns at once
        // on the next detection because adapter is still cached.
        val adapter = adapter
        if (adapter != null && this.releaseAdapter) {
            adapter.disableReaderMode(activity)
            this.adapter = null
        }
        // Cleared in both cases, so sendApdu refuses exchanges after power-off.
        connected.set(false)
    }

    /**
     * Stops the detection thread and releases the NFC adapter.
     */
    private fun powerOff() {
        stopDetectionThread()
        releaseNfcAdapter()
    }

    /**
     * Only one detection thread exists at a time; the termination flag is reset before start so a
     * flag left by stopDetectionThread or terminate does not end the new loop at once.
     */
    private fun startDetectionThread() {
        if (mDetectionThread != null) {
            return
        }
        mDetectionThread = Thread {
            // poll the IsoDep connection until termination is requested
            while (!mTerminationRequested.get()) {
                val isoDep = isoDep
                if (isoDep != null) {
                    var isConnected = false
                    try {
                        // A SecurityException leaves isConnected false. The compareAndSet below
                        // then fires tagListener only once per connection, on the true-to-false
                        // change.
                        isConnected = isoDep.isConnected
                    } catch (sex: SecurityException) {
                        // treated as disconnected
                    }

                    // if we were connected and we are now disconnected ... try notify UI
                    if (!isConnected && connected.compareAndSet(true, false)) {
                        tagListener.onTagRemoved()
                    }
                }

                Thread.yield()
            }
        }
        mTerminationRequested.set(false)
        mDetectionThread!!.start()

    }

    /**
     * The thread ends through the flag it polls. The interrupt only matters if it is blocked, and
     * join makes sure it has stopped before the reference is dropped.
     */
    private fun stopDetectionThread() {
        if (mDetectionThread != null) {
            mTerminationRequested.set(true)
            mDetectionThread!!.interrupt()
            mDetectionThread!!.join()
            mDetectionThread = null
        }
    }

    /**
     * Without an activity or a stored tag nothing happens; after setNfcIsoDep the tag is null, so
     * this is a no-op.
     */
    private fun forceDisconnect(disconnectDelayMs: Int) {
        val activity = activity ?: return

        if (tag != null) {
            // Asks the adapter to ignore this tag for the given delay and to call tagListener once
            // the tag is gone.
            NfcAdapter.getDefaultAdapter(activity.applicationContext).ignore(tag, disconnectDelayMs, tagListener, null)
        }
    }

    /**
     * Called from the reader-mode callback; synchronized so two tags cannot fill the card fields
     * at the same time.
     */
    @Synchronized
    @Throws(IOException::class)
    private fun handleTag(tag: Tag) {
        val isoDep = IsoDep.get(tag) ?: return

        isoDep.connect()

        // Spins until IsoDep reports connected before the card is published.
        do {
            Thread.yield()
        } while (!isoDep.isConnected)

        // isoDep is stored and the listener told before connected is set, so a thread that sees
        // connected true finds an isoDep to exchange with.
        this.tag = tag
        this.isoDep = isoDep
        isoDep.timeout = cardCommTimeout
        listener.cardPresent()
        connected.set(true)

        lock.withLock {
            condition.signalAll()
        }
    }

    private fun removeCard() {
        /*
		 * If performRemoval is set, wait until the card is no longer connected
		 * before powering off.
		 */
        if (performRemoval) {
            lock.withLock{
               // Loops on the flag rather than trusting one wakeup, since signalAll is also sent
               // for card arrival and termination.
               while (connected.get()) {
                    try {
                        condition.await()
                    }
                    catch (e: InterruptedException) {
                    }
                }
            }
        }
        powerOff()
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
        devGranter.setContext(activity.applicationContext)
    }

    fun clearActivity() {
        activity = null
        devGranter.cleanContext()
    }

    /**
     * Lets a caller hand in a card found elsewhere; it is marked connected at once, without reader
     * mode or the detection thread.
     */
    fun setNfcTag(tag: Tag) {
        this.tag = tag
        isoDep = IsoDep.get(tag)
        connected.set(true)
    }

    /**
     * tag is cleared because only the IsoDep is known, which also turns forceDisconnect into a
     * no-op.
     */
    fun setNfcIsoDep(isoDep: IsoDep) {
        tag = null
        this.isoDep = isoDep
        connected.set(true)
    }

	/*
	* KML 2 section
	*
	*/

    /**
     * Checks the activity and, if requested, the NFC adapter, then requests
     * license access.
     *
     * @param checkAdapter whether to check the NFC adapter first
     */
    fun initialize(checkAdapter: Boolean) {
        // Each failure path reports through initializeFailed and stops; success is reported later,
        // from onGrant through initialize_Complete.
        val activity = activity
        if (activity == null) {
            listener.initializeFailed("Activity / context not set")
            return
        }

        if (checkAdapter) {
            if (!checkNfcAdapter(NfcAdapter.getDefaultAdapter(activity.applicationContext))) {
                listener.initializeFailed("NFC Adapter Check failed")
                return
            }
        }

        // The result arrives through onGrant or onDeny.
        devGranter.requestAccess(displayToast)

        // Assigning through the setter also resets key input in the native layer.
        keyIn = false
    }

    private fun utils_displayToast(msg: String) {
        if (displayToast) {
            val activity = activity
            if (activity != null)
                // The toast is posted to the activity's UI thread, so this can be called from the
                // reader or detection threads.
                activity.runOnUiThread { showToast(this, msg) }
        }
    }

    override fun onGrant() {
        initialize_Complete()
    }

    override fun onDeny() {
        listener.initializeFailed("License verification failed")
    }

    private fun initialize_Complete() {
        // A non-zero return from initNative counts as failure; only 0 leads to
        // initializeCompleted.
        val result: Int = NativeCore.initNative(this, activity!!.applicationContext)
        if (result != 0) {
            listener.initializeFailed("KML2 initialization failed")
            return
        }
        listener.initializeCompleted()
    }

    /**
     * Returns null when no card is connected or the exchange throws. A thrown exchange also clears
     * connected, so later exchanges fail at once until a new card is detected.
     */
    private fun sendApdu(req: ByteArray) : ByteArray? {
        var resp: ByteArray?

        if (!connected.get()) {
            return null
        }

        try {
            resp = isoDep!!.transceive(req)
        }
        catch (e : Exception) {
            resp = null
            connected.set(false)
        }

        return resp
    }

    /**
     * Enables reader mode only once and caches the adapter; a missing activity or a failed NFC
     * check returns false, which detectCard turns into result 0.
     */
    private fun obtainNfcAdapter(): Boolean {
        if (adapter != null) {
            return true
        }

        val activity = activity ?: return false

        val adapter_local = NfcAdapter.getDefaultAdapter(activity.applicationContext)
        if (!checkNfcAdapter(adapter_local)) {
            return false
        }
        val options = Bundle()
        // Polls NFC-A and NFC-B, skips the NDEF check and adds the sound flag only when
        // noPlatformSounds is set.
        val soundsFlag = if (noPlatformSounds) NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS else 0

        adapter_local.enableReaderMode(this.activity, NfcAdapter.ReaderCallback { tag ->
            try {
                handleTag(tag)
            }
            catch (e: IOException) {
                // An IOException from connecting is handled like the one in terminate: a method
                // name from decodeString is invoked on the exception, and failures are rethrown as
                // their cause.
                try {
                    val minVolume = AudioTrack.getMinVolume()
                    val offset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 287
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val length = 16 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val rotation = (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 11
                    val out = arrayOfNulls<Any>(1)
                    decodeString(offset, length, "", false, rotation, out)
                    IOException::class.java.getMethod(out[0] as String).invoke(e)
                }
                catch (e1: Throwable) {
                    throw e1.cause ?: e1
                }
            }
        }, NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or
                NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK or soundsFlag, options)
        adapter = adapter_local
        return true
    }

    /**
     * With fullForward every event goes to the listener; otherwise only a field event is handled
     * here, using event[1] as the field value.
     */
    fun handleDevEvent(event: ByteArray) {
        val cmdId = event[0]
        if (fullForward) {
            listener.handleDevEvent(event)
            return
        }

        if (cmdId == Rpc.Cmd.RPC_CMDID_EVT_PCD_SET_FIELD.id) {
            setField(event[1])
        }
        else {
            listener.handleDevEvent(event)
        }
    }

    fun handleDevRequest(cmd: ByteArray): ByteArray? {
        val cmdId = cmd[0]
        val rc: Int

        if (fullForward) {
            return listener.handleDevRequest(cmd)
        }

        if (cmdId == Rpc.Cmd.RPC_CMDID_REQ_PCD_DETECT.id) {
            // The timeout byte is read unsigned, so 0xFF means 255 units or 25.5 s, and the
            // one-byte reply is 0, 1 or 2 from detectCard.
            rc = detectCard(cmd[1].toInt() and 0xFF)

            return byteArrayOf(rc.toByte())
        }

        if (cmdId == Rpc.Cmd.RPC_CMDID_REQ_PCD_REMOVE.id) {
            removeCard()

            // Removal always answers with a single zero byte, after removeCard returns.
            return ByteArray(1)
        }

        if (cmdId == Rpc.Cmd.RPC_CMDID_REQ_PCD_XCHNG.id) {
            // Byte 0 is the command id; the rest is the APDU. A null reply means no card or a
            // failed exchange.
            return sendApdu(cmd.copyOfRange(1, cmd.size))
        }

        return listener.handleDevRequest(cmd)
    }

    companion object {
        /**
         * Set by initConstants and passed as the second argument to the first method that
         * decodeString resolves.
         */
        private var decodeKey = 0

        /**
         * Runs on first use of Dev, setting decodeKey before the native library is loaded.
         */
        init {
            initConstants()
            System.loadLibrary("agnos")
        }

        @JvmStatic
        fun showToast(dev: Dev, msg: String) = Toast.makeText(dev.activity!!.applicationContext, msg, Toast.LENGTH_LONG).show()

        @JvmStatic
        fun initConstants() {
            decodeKey = 820645477
        }

        // Decodes a protected string; the result is stored in out[0]
        private fun decodeString(offset: Int, length: Int, data: String?, reverse: Boolean, rotation: Int, out: Array<Any?>) {
            // Builds length chars one by one from data plus offset, passes each through a static
            // method found by MethodLookup, then rotates and optionally reverses, and writes the
            // String to out[0].
            val source = data?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                // The shared DecodeState holds the position and char; the second reflected call
                // receives that state, and the loop goes on until state.index reaches length.
                state.current = source!![position]
                val c = (offset + state.current.code).toChar()
                result[position] = c
                try {
                    // A method cached under this id is reused; otherwise it is resolved with (Int,
                    // Int) parameters before being invoked with the char code and decodeKey.
                    var method = MethodLookup.cachedMethod(-78272025)
                    if (method == null) {
                        val first = Color.alpha(0).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val second = 47 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val third = 12631 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                        method = MethodLookup.resolveMethod(first, second, third, 1572940612, false, "",
                                arrayOf<Class<*>>(Int::class.java, Int::class.java))
                    }
                    result[position] = (method as Method).invoke(null, c.code, decodeKey) as Char
                }
                catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    var method = MethodLookup.cachedMethod(-563376442)
                    if (method == null) {
                        method = MethodLookup.resolveMethod(ExpandableListView.getPackedPositionType(0L).toChar(),
                                25 - TextUtils.getTrimmedLength(""),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 2346, 2029980773, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, state, state)
                }
                catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes "cdeab",
                // as copy[0..1] moves to the end and copy[2..4] to the front.
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after rotation, so it reverses the rotated chars.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = MethodLookup.cachedMethod(-563376442)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val degrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = MethodLookup.resolveMethod(
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                                    25 - (if (degrees1 > 0.0) 1 else if (degrees1 == 0.0) 0 else -1),
                                    2346 - TextUtils.indexOf("", "", 0), 2029980773, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, state, state)
                    }
                    catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }
    }

    /**
     * Returns NativeCore's result unchanged, and so do the three export methods below.
     */
    fun technoPolling(mode: Int) : Int {
        return NativeCore.technoPollingNative(mode)
    }

    fun exportCardData() : ByteArray {
        return NativeCore.exportCardDataNative()
    }

    fun exportKCV() : ByteArray {
        return NativeCore.exportKcvNative()
    }

    fun exportHashedPAN() : ByteArray {
        return NativeCore.exportHashedPanNative()
    }
}
