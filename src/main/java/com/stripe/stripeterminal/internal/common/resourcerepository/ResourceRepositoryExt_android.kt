/*
 * Decides from the discovery configuration's type whether the remote resource repository is used:
 * always for handoff, and for internet only when it is not simulated.
 */
package com.stripe.stripeterminal.internal.common.resourcerepository

import com.stripe.stripeterminal.external.models.DiscoveryConfiguration

val DiscoveryConfiguration.useRemoteResourceRepository: Boolean
    get() =
        this is DiscoveryConfiguration.HandoffDiscoveryConfiguration ||
            (this is DiscoveryConfiguration.InternetDiscoveryConfiguration && !isSimulated)
