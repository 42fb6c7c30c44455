/*
 * Checks the OkHttp client built by DefaultOkHttpClientProvider: it is cached, and it carries
 * fixed timeouts, the test proxy selector and the given event listener factory. Its debug
 * interceptor logs each request and response through Logcat, where Robolectric's ShadowLog
 * captures them. A second test shows the restricted TLS spec chosen by the boolean argument.
 */
package com.stripe.jvmcore.client

import com.stripe.jvmcore.crpcclient.TestEnvironmentProxySelector
import com.stripe.jvmcore.httptls.HandshakeCertificatesFactory
import com.stripe.logwriter.AndroidLogWriter
import java.net.InetAddress
import java.util.Optional
import okhttp3.ConnectionSpec
import okhttp3.EventListener
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    private val interceptor = DebugLoggingHttpInterceptor(AndroidLogWriter())

    @Test
    fun sharedClientLogsRequestAndResponse() {
        val events = EventListener.Factory { EventListener.NONE }
        val provider = DefaultOkHttpClientProvider(setOf(interceptor), false, Optional.of(events), HandshakeCertificatesFactory())
        val client = provider.get()
        // get() returns the same instance on each call, so every caller shares one client and its
        // interceptor chain.
        assertSame(client, provider.get())
        // The timeouts are in milliseconds: 10 s to connect, 30 s to read and 30 s for the whole
        // call.
        assertEquals(listOf(10_000, 30_000, 30_000), listOf(client.connectTimeoutMillis, client.readTimeoutMillis, client.callTimeoutMillis))
        assertSame(TestEnvironmentProxySelector, client.proxySelector)
        assertSame(events, client.eventListenerFactory)

        // Port 0 lets the system pick a free port, and server.url then reports the port that was
        // bound.
        MockWebServer().use { server ->
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            server.enqueue(MockResponse().setResponseCode(204))
            val url = server.url("/ping")
            client.newCall(Request.Builder().url(url).header("X-Probe", "1").header("Authorization", "Bearer sk_secret").build()).execute().close()
            val logs = ShadowLog.getLogsForTag(DebugLoggingHttpInterceptor.TAG).map { it.msg }
            // Only header names appear, and Authorization is listed before X-Probe although it was
            // added second. Header values, including the bearer token, are not logged.
            assertEquals("Sending request $url with headers: [Authorization, X-Probe]", logs[0])
            // The response line ends with the elapsed time, which varies from run to run, so only
            // its prefix is compared.
            assertTrue(logs[1], logs[1].startsWith("Received 204 response for $url in "))
        }
    }

    @Test
    fun cotsClientRestrictsCipherSuites() {
        val client = DefaultOkHttpClientProvider(emptySet(), true, Optional.empty(), HandshakeCertificatesFactory()).get()
        // With the boolean argument set to true, the client offers only OkHttp's RESTRICTED_TLS
        // spec.
        assertEquals(listOf(ConnectionSpec.RESTRICTED_TLS), client.connectionSpecs)
    }
}
