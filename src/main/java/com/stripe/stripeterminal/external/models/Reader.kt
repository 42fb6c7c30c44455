package com.stripe.stripeterminal.external.models

/**
 * A card reader the terminal discovered or is connected to.
 */
class Reader(
    val deviceType: DeviceType,
    val connection: ReaderConnection? = null,
) {
    /**
     * Also exported as the top-level NetworkStatus typealias, the same type.
     */
    enum class NetworkStatus {
        OFFLINE,
        ONLINE,
        UNKNOWN,
    }
}
