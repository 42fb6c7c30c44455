package ca.dalrerix.agnos.impl

/**
 * Receives the answer of [DevGranter.requestAccess].
 */
interface DevGrantable {
    /**
     * Each requestAccess call ends in exactly one of these two, on the caller's thread.
     */
    fun onGrant()
    fun onDeny()
}
