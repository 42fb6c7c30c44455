package com.stripe.stripeterminal.external.models

import android.bluetooth.BluetoothDevice

/**
 * How the terminal reaches a reader.
 */
sealed class ReaderConnection {
    /**
     * The device may be null even on a Bluetooth connection.
     */
    class Bluetooth(val device: BluetoothDevice?) : ReaderConnection()

    /** A reader attached over USB. */
    object UsbParent : ReaderConnection()
}
