package com.stripe.jvmcore.crpcclient

object CrpcServiceResolver {
    /**
     * How the base URL of a reader's RPC service is built from the reader's IP address and the
     * base domain.
     */
    interface ResolutionStrategy {
        /**
         * Both inputs may be null, but the result is never null.
         */
        fun resolve(ipAddress: String?, baseUrl: String?): String
    }
}
