package ca.dalrerix.agnos.sdk

/**
 * Callbacks of [ca.dalrerix.agnos.impl.Dev], implemented by the host app.
 */
interface DevListener {
    fun initializeCompleted()
    fun initializeFailed(message: String)
    fun cardPresent()
    fun cardRemoved()
    fun handleDevEvent(event: ByteArray)
    /**
     * Gives the response bytes to the kernel's request cmd, or null.
     */
    fun handleDevRequest(cmd: ByteArray): ByteArray?
}
