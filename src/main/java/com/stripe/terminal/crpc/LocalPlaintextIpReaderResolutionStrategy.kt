/*
 * Same host scheme as the HTTPS resolver, with dots in the IP turned into dashes and the base URL
 * appended, but over plain HTTP on port 4443.
 */
package com.stripe.terminal.crpc

import com.stripe.jvmcore.crpcclient.CrpcServiceResolver

internal object LocalPlaintextIpReaderResolutionStrategy : CrpcServiceResolver.ResolutionStrategy {
    override fun resolve(ipAddress: String?, baseUrl: String?) =
        "http://${ipAddress?.replace('.', '-')}.${baseUrl}:4443"
}
