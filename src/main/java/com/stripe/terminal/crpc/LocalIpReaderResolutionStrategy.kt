package com.stripe.terminal.crpc

import com.stripe.jvmcore.crpcclient.CrpcServiceResolver

internal object LocalIpReaderResolutionStrategy : CrpcServiceResolver.ResolutionStrategy {
    override fun resolve(ipAddress: String?, baseUrl: String?) =
        "https://${ipAddress?.replace('.', '-')}.${baseUrl}:4443"
}
