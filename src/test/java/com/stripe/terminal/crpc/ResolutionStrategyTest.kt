/*
 * Checks the URL each strategy builds: the emulated one uses the bare IP over http and ignores the
 * domain; the local ones put the dashed IP under the domain, over https or http.
 */
package com.stripe.terminal.crpc

import org.junit.Assert.assertEquals
import org.junit.Test

class ResolutionStrategyTest {
    @Test
    fun buildsReaderUrls() {
        assertEquals("http://192.0.2.7:4443", EmulatedIpReaderResolutionStrategy.resolve("192.0.2.7", "ignored"))
        assertEquals("https://192-0-2-10.device.example:4443", LocalIpReaderResolutionStrategy.resolve("192.0.2.10", "device.example"))
        assertEquals("http://192-0-2-10.device.example:4443", LocalPlaintextIpReaderResolutionStrategy.resolve("192.0.2.10", "device.example"))
    }
}
