/*
 * Checks that location services are usable before Terminal proceeds, throwing a TerminalException
 * with LOCATION_SERVICES_DISABLED otherwise. Listed Verifone models skip the check entirely; every
 * other device needs a non-null LocationManager with the GPS or network provider enabled.
 */
package com.stripe.stripeterminal

import android.location.LocationManager
import com.stripe.core.device.BuildValues
import com.stripe.core.device.HardwareManufacturer
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.introspection.LocationServicesValidator
import java.util.Locale

internal class SdkLocationServicesValidator(
    private val locationManager: LocationManager?,
    private val buildValues: BuildValues
) : LocationServicesValidator {

    private fun hasApprovedProvider(providerManager: LocationManager): Boolean {
        // One enabled provider from the set is enough; the rest are not queried once a match is
        // found.
        return APPROVED_PROVIDERS.any(providerManager::isProviderEnabled)
    }

    private fun shouldBypassValidation(): Boolean {
        // A manufacturer missing from the map falls back to an empty set, so only listed
        // manufacturer and model pairs bypass. The model is uppercased with Locale.ROOT, so a
        // Verifone reporting "m450" still matches "M450".
        return (BYPASS_DEVICE_MODELS[buildValues.manufacturer] ?: setOf())
            .contains(buildValues.model.uppercase(Locale.ROOT))
    }

    @Throws(TerminalException::class)
    override fun validateLocationServices() {
        // The bypass is checked first, so listed models pass even when locationManager is null.
        if (shouldBypassValidation()) {
            return
        }

        // A null manager is treated the same as having no enabled provider.
        if (locationManager == null || !hasApprovedProvider(locationManager)) {
            throw TerminalException(
                TerminalErrorCode.LOCATION_SERVICES_DISABLED,
                "Location services must be enabled to use Terminal"
            )
        }
    }

    private companion object {
        private val APPROVED_PROVIDERS = setOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

        private val BYPASS_DEVICE_MODELS = mapOf(
            HardwareManufacturer.Verifone to setOf("M425", "M450", "P630")
        )
    }
}
