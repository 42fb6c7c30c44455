// Stand-in for the licence server that ca.dalrerix.agnos.impl.DevGranter asks. The server is not
// part of this tree: this stand-in refuses every request.
package license

object LicenseServer {
    /** @return whether the app [packageName] holds a licence for the kernel; always false here */
    fun verify(packageName: String): Boolean = false
}
