/*
 * Resolves a reader to a plain HTTP address on port 4443 from the raw IP, ignoring the base URL.
 */
package com.stripe.terminal.crpc

import com.stripe.jvmcore.crpcclient.CrpcServiceResolver

internal object EmulatedIpReaderResolutionStrategy : CrpcServiceResolver.ResolutionStrategy {
    override fun resolve(ipAddress: String?, baseUrl: String?) =
        "http://${ipAddress}:4443"
}
