/*
 * Describes a location-discovery reply that pairs each optional location with its reader serial
 * numbers; a missing field falls back to null or an empty list.
 */
package com.stripe.stripeterminal.internal.common.api

import com.stripe.stripeterminal.external.models.Location
import kotlinx.serialization.Serializable

@Serializable
internal class DiscoverLocationsResponse(
    val readers: List<ReaderLocationPair> = emptyList()
) {

    @Serializable
    class ReaderLocationPair(
        val location: Location? = null,
        val serialNumbers: List<String> = emptyList()
    )
}
