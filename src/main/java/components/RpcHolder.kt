package components

import com.google.android.gms.cloudmessaging.Rpc

/**
 * Holds the messaging RPC channel of an app.
 */
class RpcHolder(@JvmField val rpc: Rpc)
