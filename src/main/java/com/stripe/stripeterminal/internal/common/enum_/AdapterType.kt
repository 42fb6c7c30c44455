package com.stripe.stripeterminal.internal.common.enum_

/** Where the reader that an adapter drives runs: on this device's link, or reached over the network. */
enum class AdapterType {
    /**
     * An adapter is exactly one of these two.
     */
    LOCAL,
    REMOTE,
}
