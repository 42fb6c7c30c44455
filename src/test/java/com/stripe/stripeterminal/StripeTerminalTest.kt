/*
 * Tests the SDK's mapping layer. It covers how the reader provider turns the reader reported to
 * TerminalStatusManager into a hardware reader, and how location checks depend on the device
 * model. It also covers how simulator metadata follows the discovery configuration and how backend
 * JSON decodes unknown device types. Finally, it checks how extension properties and converters
 * derive tags, hardware models, collect results and connectivity log events. The tests share only
 * the Robolectric application context and build every other object themselves.
 */
package com.stripe.stripeterminal

import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import com.stripe.core.device.BuildValues
import com.stripe.core.device.HardwareManufacturer
import com.stripe.proto.api.sdk.CollectDataRequest
import com.stripe.proto.api.sdk.ErrorResponse
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.model.common.BBPosHardware
import com.stripe.proto.model.common.HardwareModel
import com.stripe.proto.model.common.VerifoneHardware
import com.stripe.proto.model.common.VerifoneThirdPartyHardware
import com.stripe.proto.model.rest.ReaderCollectedData
import com.stripe.proto.model.sdk.Error
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent
import com.stripe.stripeterminal.external.models.CollectDataType
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.*
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration.*
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderConnection
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.adapter.AndroidSdkSimulatorMetadataProvider
import com.stripe.stripeterminal.internal.common.adapter.CommonSimulatorMetadataProvider
import com.stripe.stripeterminal.internal.common.adapter.SimulatorMetadata
import com.stripe.stripeterminal.internal.common.api.DiscoverLocationsResponse
import com.stripe.stripeterminal.internal.common.api.ListAllReadersResponse
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.extensions.QueryCollectDataResponseExtensions.QueryCollectDataResponseResult
import com.stripe.stripeterminal.internal.common.extensions.QueryCollectDataResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.connectionTypeTagValue
import com.stripe.stripeterminal.internal.common.extensions.hardwareModel
import com.stripe.stripeterminal.internal.common.extensions.loggingConnectionMode
import com.stripe.stripeterminal.internal.common.extensions.requiresActivation
import com.stripe.stripeterminal.internal.common.extensions.supportsAutoReconnect
import com.stripe.stripeterminal.internal.common.extensions.toSdkCollectDataType
import com.stripe.stripeterminal.internal.common.log.toLoggingConnectivityEvent
import com.stripe.stripeterminal.internal.common.resourcerepository.useRemoteResourceRepository
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.stripe.core.hardware.Reader as HardwareReader

@RunWith(RobolectricTestRunner::class)
class StripeTerminalTest {
    /**
     * The Robolectric application supplies the Bluetooth and location system services that the
     * tests look up.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun readerProviderDescribesTheActiveReader() {
        // The provider reads the connected reader from this status manager, so each new report
        // changes what the next get returns.
        val status = TerminalStatusManager()
        val provider = DefaultReaderProvider(status)
        // Before any reader is reported, get returns null.
        assertNull(provider.get())
        // A fixed address yields a remote device object from the Robolectric Bluetooth adapter,
        // which the Bluetooth connections below share.
        val device = context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:55")
        // Device type and connection together select the hardware. The Chipper 2X over Bluetooth
        // and the Wisepad 3S over USB keep their connection. A Chipper 1X over USB becomes
        // UnspecifiedUsbReader. The P400 over Bluetooth and the M2 with a null Bluetooth device
        // both become SerialReader.
        val expected = mapOf(
            Reader(DeviceType.CHIPPER_2X, ReaderConnection.Bluetooth(device)) to HardwareReader.BluetoothReader.Chipper2xReader(device),
            Reader(DeviceType.VERIFONE_P400, ReaderConnection.Bluetooth(device)) to HardwareReader.SerialReader,
            Reader(DeviceType.WISEPAD_3S, ReaderConnection.UsbParent) to HardwareReader.UsbReader.Wisepad3SReader(ReaderConnection.UsbParent),
            Reader(DeviceType.CHIPPER_1X, ReaderConnection.UsbParent) to HardwareReader.UsbReader.UnspecifiedUsbReader,
            Reader(DeviceType.STRIPE_M2, ReaderConnection.Bluetooth(null)) to HardwareReader.SerialReader,
        )
        // Readers are reported one after another on the same manager, so each get reflects only
        // the latest report.
        for ((reader, hardware) in expected) {
            status.reportReaderConnected(reader)
            assertEquals(hardware, provider.get())
        }
    }

    @Test
    fun locationServicesMustBeOnUnlessTheModelIsExempt() {
        val manager = context.getSystemService(LocationManager::class.java)!!
        // Both GPS and network providers are switched off, so no location provider is enabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // A device with an unknown manufacturer and model M450 gets no exemption, so validation
        // throws LOCATION_SERVICES_DISABLED.
        val other = BuildValues(HardwareManufacturer.Unknown, "M450")
        val e = assertThrows(TerminalException::class.java) { SdkLocationServicesValidator(manager, other).validateLocationServices() }
        assertEquals(TerminalErrorCode.LOCATION_SERVICES_DISABLED, e.errorCode)
        // A Verifone device with model m450 passes even with a null LocationManager.
        SdkLocationServicesValidator(null, BuildValues(HardwareManufacturer.Verifone, "m450")).validateLocationServices()
        // Enabling only the network provider is enough for the non-exempt device to pass.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        SdkLocationServicesValidator(manager, other).validateLocationServices()
    }

    @Test
    fun simulatorMetadataFollowsTheDiscoveryConfiguration() {
        // The lambda given to each provider decides the outcome together with the configuration.
        // The Android provider given true supports Bluetooth and USB, while the common provider
        // given true returns NotSupported for Bluetooth.
        val android = AndroidSdkSimulatorMetadataProvider { true }
        val bluetooth = android.create(BluetoothDiscoveryConfiguration(10)) as SimulatorMetadata.Supported
        // The timeout of 10 given to the Bluetooth configuration becomes a Duration of 10 seconds.
        assertEquals(10.seconds, bluetooth.discoveryTimeout)
        // Bluetooth discovery simulates five device types.
        assertEquals(5, bluetooth.simulatedDeviceTypes.size)
        val usb = android.create(UsbDiscoveryConfiguration(5)) as SimulatorMetadata.Supported
        // USB discovery reports USB_DISCOVERY_TIMED_OUT as the first element of its timeout error
        // details.
        assertEquals(TerminalErrorCode.USB_DISCOVERY_TIMED_OUT, usb.timeoutErrorDetails.first)
        // USB discovery simulates four device types, in this order.
        assertEquals(listOf(DeviceType.CHIPPER_2X, DeviceType.STRIPE_M2, DeviceType.WISEPAD_3, DeviceType.WISECUBE), usb.simulatedDeviceTypes)
        val internet = CommonSimulatorMetadataProvider { false }.create(InternetDiscoveryConfiguration(3, true)) as SimulatorMetadata.Supported
        // Internet discovery through the common provider, with its lambda returning false,
        // simulates three smart readers in this order.
        assertEquals(listOf(DeviceType.STRIPE_S700, DeviceType.WISEPOS_E, DeviceType.VERIFONE_P400), internet.simulatedDeviceTypes)
        // Embedded discovery is never simulated by the Android provider, regardless of its lambda.
        assertEquals(SimulatorMetadata.NotSupported, android.create(EmbeddedDiscoveryConfiguration))
        assertEquals(SimulatorMetadata.NotSupported, CommonSimulatorMetadataProvider { true }.create(BluetoothDiscoveryConfiguration(1)))
        // copy rejects an empty simulatedDeviceTypes with IllegalArgumentException, so Supported
        // metadata cannot be built with an empty list.
        assertThrows(IllegalArgumentException::class.java) { bluetooth.copy(simulatedDeviceTypes = emptyList()) }
    }

    @Test
    fun decodesBackendResponses() {
        // ignoreUnknownKeys makes the decoder skip keys that the response classes do not declare
        // instead of failing the whole decode.
        val json = Json { ignoreUnknownKeys = true }
        val readers = json.decodeFromString<ListAllReadersResponse>(
            """{"object":"list","data":[{"id":"tmr_1","device_type":"wisepos_e"},{"device_type":"VERIFONE_P400"},{"device_type":"stripe-s700"},{}]}"""
        )
        // Device type strings match regardless of case, as wisepos_e and VERIFONE_P400 show. The
        // hyphenated stripe-s700 and a missing device_type both fall back to UNKNOWN rather than
        // failing.
        assertEquals(listOf(DeviceType.WISEPOS_E, DeviceType.VERIFONE_P400, DeviceType.UNKNOWN, DeviceType.UNKNOWN), readers.readerList.map { it.deviceType })
        val locations = json.decodeFromString<DiscoverLocationsResponse>("""{"readers":[{"location":{},"serialNumbers":["WSC-1"]},{}]}""")
        // A reader entry without serialNumbers decodes to an empty list, not null.
        assertEquals(listOf(listOf("WSC-1"), emptyList()), locations.readers.map { it.serialNumbers })
        // An object with no data key yields an empty reader list.
        assertEquals(0, json.decodeFromString<ListAllReadersResponse>("{}").readerList.size)
    }

    @Test
    fun extensionsDeriveFacts() {
        // The request's collect type maps to the public CollectDataType, and DATA_TYPE_INVALID
        // maps to null.
        assertEquals(CollectDataType.NFC_UID, CollectDataRequest.CollectDataType.NFC_UID.toSdkCollectDataType())
        assertNull(CollectDataRequest.CollectDataType.DATA_TYPE_INVALID.toSdkCollectDataType())
        val usb = UsbConnectionConfiguration(true)
        // A USB configuration tags as usb, logs in USB mode, requires activation and supports
        // auto-reconnect.
        assertEquals(listOf("usb", PosConnectivityEvent.ConnectionMode.USB, true, true),
            listOf(usb.connectionTypeTagValue, usb.loggingConnectionMode, usb.requiresActivation, usb.supportsAutoReconnect))
        val embedded = EmbeddedConnectionConfiguration()
        // The embedded configuration has no tag, needs no activation and does not auto-reconnect.
        assertEquals(listOf(null, false, false), listOf(embedded.connectionTypeTagValue, embedded.requiresActivation, embedded.supportsAutoReconnect))
        // hardwareModel fills a single vendor field. P400 is Verifone hardware, M450 is Verifone
        // third-party hardware and ETNA is BBPos hardware.
        assertEquals(HardwareModel(verifone_hardware = VerifoneHardware.P400), DeviceType.VERIFONE_P400.hardwareModel)
        assertEquals(HardwareModel(verifone_third_party_hardware = VerifoneThirdPartyHardware.M450), DeviceType.VERIFONE_M450.hardwareModel)
        assertEquals(HardwareModel(bbpos_hardware = BBPosHardware.SHOPIFY_ETNA), DeviceType.ETNA.hardwareModel)
        // Handoff discovery and Internet discovery with false as its second argument use the
        // remote resource repository. Internet discovery with true does not.
        assertEquals(listOf(true, true, false), listOf(HandoffDiscoveryConfiguration(), InternetDiscoveryConfiguration(1, false), InternetDiscoveryConfiguration(1, true)).map { it.useRemoteResourceRepository })
    }

    @Test
    fun queryCollectDataResponseBecomesAResult() {
        val data = ReaderCollectedData()
        // When both nfc_uid and collected_data are set, nfc_uid wins and the result is NfcSuccess
        // carrying the uid.
        assertEquals(QueryCollectDataResponseResult.NfcSuccess("04A1"), QueryCollectDataResponse(nfc_uid = "04A1", collected_data = data).toResult())
        // collected_data alone gives Success with that data.
        assertEquals(QueryCollectDataResponseResult.Success(data), QueryCollectDataResponse(collected_data = data).toResult())
        // Unwraps an Error result into its code and message. Any other result kind fails the cast.
        fun failure(response: QueryCollectDataResponse) = (response.toResult() as QueryCollectDataResponseResult.Error).exception.let { it.errorCode to it.errorMessage }
        // When error and error_response are both set, error wins. Its code card_removed becomes
        // CARD_REMOVED with message removed, and READER_BUSY is ignored.
        assertEquals(TerminalErrorCode.CARD_REMOVED to "removed", failure(QueryCollectDataResponse(error = Error("card_removed", "removed"), error_response = ErrorResponse(Error("READER_BUSY")))))
        // An error_response holding only a wrapped error becomes STRIPE_API_ERROR carrying the
        // wrapped message.
        assertEquals(TerminalErrorCode.STRIPE_API_ERROR to "declined", failure(QueryCollectDataResponse(error_response = ErrorResponse(wrapped_error = ErrorResponse.WrappedError("declined")))))
        // A response with nothing set becomes GENERIC_READER_ERROR.
        assertEquals(TerminalErrorCode.GENERIC_READER_ERROR, failure(QueryCollectDataResponse()).first)
    }

    @Test
    fun logsConnectivityOutcomes() {
        val bluetooth = BluetoothConnectionConfiguration(true)
        val lines = listOf(
            ReaderConnectivityEvent.Connecting(bluetooth),
            ReaderConnectivityEvent.Disconnected(bluetooth, DisconnectReason.UNKNOWN, InternalDisconnectReason.BLUETOOTH_SIGNAL_LOST),
            ReaderConnectivityEvent.ReconnectFailed(InternetConnectionConfiguration(), DisconnectReason.POWERED_OFF),
        ).mapNotNull { it.toLoggingConnectivityEvent() }
        // A plain disconnect logs the internal reason BLUETOOTH_SIGNAL_LOST rather than the public
        // UNKNOWN, and its flag is false.
        val disconnect = PosConnectivityEvent.ConnectivityEventType.Disconnect(PosConnectivityEvent.DisconnectReason.BLUETOOTH_SIGNAL_LOST, false)
        // A failed reconnect is logged as a Disconnect whose flag is true, keeping the public
        // reason POWERED_OFF.
        val reconnectFailed = PosConnectivityEvent.ConnectivityEventType.Disconnect(PosConnectivityEvent.DisconnectReason.POWERED_OFF, true)
        // Each entry's connection mode comes from its event's configuration: Bluetooth for the
        // first entry, Internet for the failed reconnect.
        assertEquals(listOf(
            PosConnectivityEvent(PosConnectivityEvent.ConnectionMode.BLUETOOTH, PosConnectivityEvent.ConnectivityEventType(disconnect = disconnect)),
            PosConnectivityEvent(PosConnectivityEvent.ConnectionMode.INTERNET, PosConnectivityEvent.ConnectivityEventType(disconnect = reconnectFailed)),
        ), lines)
    }
}
