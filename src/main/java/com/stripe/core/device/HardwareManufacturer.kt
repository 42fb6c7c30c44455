package com.stripe.core.device

/** Makers of devices that the SDK treats apart. */
enum class HardwareManufacturer {
    Verifone,
    Unknown,
    ;

    companion object {
        /**
         * Case-insensitive, so "VERIFONE" gives Verifone. Null or an unlisted name gives Unknown.
         */
        fun of(name: String?): HardwareManufacturer =
            entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: Unknown
    }
}
