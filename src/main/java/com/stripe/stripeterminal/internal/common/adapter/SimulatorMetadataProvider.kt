package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DiscoveryConfiguration

/** Tells how a discovery with a given configuration is simulated. */
internal interface SimulatorMetadataProvider {
    /**
     * Accepts any discovery configuration, not only simulated ones.
     */
    fun create(configuration: DiscoveryConfiguration): SimulatorMetadata
}
