package com.stripe.core.device

import android.os.Build

/** What the device says of itself. */
class BuildValues(
    val manufacturer: HardwareManufacturer = HardwareManufacturer.of(Build.MANUFACTURER),
    val model: String = Build.MODEL,
)
