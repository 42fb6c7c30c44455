package com.stripe.core.hardware

import android.bluetooth.BluetoothDevice
import com.stripe.stripeterminal.external.models.ReaderConnection

/**
 * The reader as the hardware layer drives it: the model, and the link it is reached through.
 */
sealed class Reader {
    /**
     * Bluetooth models carry the paired device, and USB models carry their USB parent connection.
     */
    sealed class BluetoothReader : Reader() {
        abstract val device: BluetoothDevice

        data class Chipper1xReader(override val device: BluetoothDevice) : BluetoothReader()

        data class Chipper2xReader(override val device: BluetoothDevice) : BluetoothReader()

        data class StripeM2Reader(override val device: BluetoothDevice) : BluetoothReader()

        data class Wisepad3Reader(override val device: BluetoothDevice) : BluetoothReader()

        data class WisecubeReader(override val device: BluetoothDevice) : BluetoothReader()
    }

    /**
     * Chipper2x, StripeM2, Wisepad3 and Wisecube have one class per link, so a when must handle
     * each link's class apart.
     */
    sealed class UsbReader : Reader() {
        /** A USB reader of no model with a driver of its own. */
        object UnspecifiedUsbReader : UsbReader()

        data class Chipper2xReader(val usbParent: ReaderConnection.UsbParent) : UsbReader()

        data class StripeM2Reader(val usbParent: ReaderConnection.UsbParent) : UsbReader()

        data class Wisepad3Reader(val usbParent: ReaderConnection.UsbParent) : UsbReader()

        data class WisecubeReader(val usbParent: ReaderConnection.UsbParent) : UsbReader()

        /**
         * Wisepad3S exists only among the USB readers.
         */
        data class Wisepad3SReader(val usbParent: ReaderConnection.UsbParent) : UsbReader()
    }

    /** A reader on a serial link, or one reached otherwise. */
    object SerialReader : Reader()
}
