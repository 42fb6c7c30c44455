/*
 * Derives connection facts from a ConnectionConfiguration by matching on its concrete subtype: a
 * short string tag for ip, bluetooth or usb links, the connection mode reported in connectivity
 * logging, whether activation is needed, and whether automatic reconnection applies. Each property
 * is an independent, stateless getter, so callers may read them in any order. Every when except
 * requiresActivation lists all subtypes with no else branch, so adding a new
 * ConnectionConfiguration subtype fails compilation until each of those mappings decides its
 * value. requiresActivation instead falls back to true for anything that is not embedded.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.BluetoothConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.EmbeddedConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.HandoffConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.InternetConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.TapToPayConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.UsbConnectionConfiguration

/**
 * Connected readers need to define a connection type through a tag.
 * This we follow as String values with following own enumeration:
 *
 * - ip - Internet
 * - bluetooth - Bluetooth
 * - usb - USB
 *
 * Other connection modes not covered
 */
public val ConnectionConfiguration.connectionTypeTagValue: String?
    get() =
        when (this) {
            is InternetConnectionConfiguration -> "ip"
            is BluetoothConnectionConfiguration -> "bluetooth"
            is UsbConnectionConfiguration -> "usb"
            is EmbeddedConnectionConfiguration,
            is HandoffConnectionConfiguration,
            is TapToPayConnectionConfiguration,
            -> null
        }

/**
 * Mapping [ConnectionConfiguration] to [PosConnectivityEvent.ConnectionMode]
 */
public val ConnectionConfiguration.loggingConnectionMode: PosConnectivityEvent.ConnectionMode
    get() =
        when (this) {
            is InternetConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.INTERNET
            is BluetoothConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.BLUETOOTH
            is UsbConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.USB
            is TapToPayConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.TAP_TO_PAY
            is HandoffConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.HANDOFF
            is EmbeddedConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.EMBEDDED
        }

/** Whether the connection config requires the initial activation */
public val ConnectionConfiguration.requiresActivation: Boolean
    get() =
        when (this) {
            is EmbeddedConnectionConfiguration -> false
            else -> true
        }

/**
 * Returns the configuration's own autoReconnectOnUnexpectedDisconnect flag only for Bluetooth, USB
 * and tap-to-pay; internet, handoff and embedded connections always yield false. For example, a
 * Bluetooth configuration whose flag is false returns false, the same as any internet
 * configuration, while one whose flag is true returns true.
 */
public val ConnectionConfiguration.supportsAutoReconnect: Boolean
    get() =
        when (this) {
            is BluetoothConnectionConfiguration ->
                this.autoReconnectOnUnexpectedDisconnect
            is UsbConnectionConfiguration -> this.autoReconnectOnUnexpectedDisconnect
            is TapToPayConnectionConfiguration ->
                this.autoReconnectOnUnexpectedDisconnect
            is InternetConnectionConfiguration,
            is HandoffConnectionConfiguration,
            is EmbeddedConnectionConfiguration,
            -> false
        }
