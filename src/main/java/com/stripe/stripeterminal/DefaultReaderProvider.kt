package com.stripe.stripeterminal

import com.stripe.core.hardware.Reader
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.ReaderConnection
import com.stripe.stripeterminal.internal.common.TerminalStatusManager

/**
 * Maps the Terminal's active reader onto the hardware-layer Reader type, choosing the variant from
 * both the connection kind and the device type.
 */
internal class DefaultReaderProvider(
    private val statusManager: TerminalStatusManager
) : ReaderProvider {

    /**
     * Returns null only when no reader is active; any active reader yields a non-null result.
     */
    override fun get(): Reader? {
        val terminalReader = statusManager.activeReader
        if (terminalReader != null) {
            val connection = terminalReader.connection

            // Bluetooth is checked before USB, and a Bluetooth connection without a device falls
            // through to the USB check instead of returning.
            val bluetoothConnection = connection as? ReaderConnection.Bluetooth
            bluetoothConnection?.device?.let { bluetoothDevice ->
                return when (terminalReader.deviceType) {
                    // Only the five Bluetooth-capable models keep the device handle; every other
                    // type is treated as a serial reader.
                    DeviceType.CHIPPER_1X -> Reader.BluetoothReader.Chipper1xReader(bluetoothDevice)
                    DeviceType.CHIPPER_2X -> Reader.BluetoothReader.Chipper2xReader(bluetoothDevice)
                    DeviceType.STRIPE_M2 -> Reader.BluetoothReader.StripeM2Reader(bluetoothDevice)
                    DeviceType.WISEPAD_3 -> Reader.BluetoothReader.Wisepad3Reader(bluetoothDevice)
                    DeviceType.WISECUBE -> Reader.BluetoothReader.WisecubeReader(bluetoothDevice)
                    DeviceType.VERIFONE_V660P,
                    DeviceType.VERIFONE_P630,
                    DeviceType.VERIFONE_UX700,
                    DeviceType.VERIFONE_UX700_DEVKIT,
                    DeviceType.VERIFONE_V660P_DEVKIT,
                    DeviceType.VERIFONE_M425,
                    DeviceType.VERIFONE_M450,
                    DeviceType.STRIPE_S700,
                    DeviceType.STRIPE_S700_DEVKIT,
                    DeviceType.STRIPE_S710,
                    DeviceType.STRIPE_S710_DEVKIT,
                    DeviceType.WISEPAD_3S,
                    DeviceType.WISEPOS_E,
                    DeviceType.WISEPOS_E_DEVKIT,
                    DeviceType.TAP_TO_PAY_DEVICE,
                    DeviceType.UNKNOWN,
                    DeviceType.VERIFONE_P400,
                    DeviceType.ETNA -> Reader.SerialReader
                }
            }

            (connection as? ReaderConnection.UsbParent)?.let { usbParent ->
                return when (terminalReader.deviceType) {
                    // These types have no USB-specific variant, so the USB parent is dropped and a
                    // generic USB reader is returned.
                    DeviceType.CHIPPER_1X,
                    DeviceType.VERIFONE_V660P,
                    DeviceType.VERIFONE_P630,
                    DeviceType.VERIFONE_UX700,
                    DeviceType.VERIFONE_UX700_DEVKIT,
                    DeviceType.VERIFONE_V660P_DEVKIT,
                    DeviceType.VERIFONE_M425,
                    DeviceType.VERIFONE_M450,
                    DeviceType.STRIPE_S700,
                    DeviceType.STRIPE_S700_DEVKIT,
                    DeviceType.STRIPE_S710,
                    DeviceType.STRIPE_S710_DEVKIT,
                    DeviceType.WISEPOS_E,
                    DeviceType.WISEPOS_E_DEVKIT,
                    DeviceType.TAP_TO_PAY_DEVICE,
                    DeviceType.UNKNOWN,
                    DeviceType.VERIFONE_P400,
                    DeviceType.ETNA -> Reader.UsbReader.UnspecifiedUsbReader

                    // Each of these models gets a USB variant that carries the parent connection.
                    DeviceType.CHIPPER_2X -> Reader.UsbReader.Chipper2xReader(usbParent)
                    DeviceType.STRIPE_M2 -> Reader.UsbReader.StripeM2Reader(usbParent)
                    DeviceType.WISEPAD_3 -> Reader.UsbReader.Wisepad3Reader(usbParent)
                    DeviceType.WISECUBE -> Reader.UsbReader.WisecubeReader(usbParent)
                    DeviceType.WISEPAD_3S -> Reader.UsbReader.Wisepad3SReader(usbParent)
                }
            }

            // Any other connection, or a Bluetooth connection with no device, defaults to a serial
            // reader.
            return Reader.SerialReader
        }

        return null
    }
}
