/*
 * Tests three pieces of transaction code on fixed inputs: filtering payment method types by a
 * repository's enabled list, the client-version gate for extended transactions, and parsing POS
 * version strings. The repository is a reflective proxy and the logger only collects warning
 * messages, so each test checks plain return values and the count of warnings.
 */
package com.stripe.transaction

import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.jvmcore.posversion.POSVersion
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.model.common.VersionInfoPb
import com.stripe.proto.model.common.VersionInfoPb.ClientType
import com.stripe.proto.terminal.terminal.pub.message.config.LpmConfigPb
import com.stripe.stripeterminal.external.models.PaymentMethodType.AFFIRM
import com.stripe.stripeterminal.external.models.PaymentMethodType.CARD
import com.stripe.stripeterminal.external.models.PaymentMethodType.CARD_PRESENT
import com.stripe.stripeterminal.external.models.PaymentMethodType.INTERAC_PRESENT
import com.stripe.stripeterminal.external.models.PaymentMethodType.WECHAT_PAY
import com.stripe.transaction.SettingsRepository.Companion.filterSupportedPaymentMethodTypes
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TransactionTest {
    /**
     * Filled by logger.w; JUnit builds a new instance for each test, so it starts empty in each
     * one.
     */
    private val warnings = mutableListOf<String>()

    private val logger = object : SimpleLogger<ApplicationTrace, ApplicationTraceResult> {
        override fun d(message: String) = Unit
        override fun w(e: Throwable, message: String) { warnings += message }
        override fun startOperation(trace: ApplicationTrace, tag: String) = Unit
        override fun endOperation(result: ApplicationTraceResult, tag: String) = Unit
    }

    /**
     * A dynamic proxy of the SettingsRepository interface: getLpmConfig returns a config listing
     * [enabled], and every other method returns null, so a method with a primitive result would
     * throw if called.
     */
    private fun settings(enabled: List<String>) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsRepository::class.java)) { _, method, _ ->
        if (method.name == "getLpmConfig") LpmConfigPb(enabled_payment_method_types = enabled) else null
    } as SettingsRepository

    @Test
    fun filtersSupportedPaymentMethodTypes() {
        val all = listOf(WECHAT_PAY, CARD_PRESENT, AFFIRM, CARD, INTERAC_PRESENT)
        val repository = settings(listOf("wechat_pay", "bogus"))
        // With both flags false, WECHAT_PAY stays because wechat_pay is enabled, AFFIRM and CARD
        // are dropped, and CARD_PRESENT and INTERAC_PRESENT stay although the list does not name
        // them.
        assertEquals(listOf(WECHAT_PAY, CARD_PRESENT, INTERAC_PRESENT), all.filterSupportedPaymentMethodTypes(repository, false, false, logger))
        // The first call logs exactly one warning; warnings from the second call are not checked.
        assertEquals(1, warnings.size)
        // Setting both flags drops WECHAT_PAY and keeps CARD; AFFIRM is still excluded and the
        // input order is kept.
        assertEquals(listOf(CARD_PRESENT, CARD, INTERAC_PRESENT), all.filterSupportedPaymentMethodTypes(repository, true, true, logger))
    }

    @Test
    fun versionGateForExtendedTransactions() {
        // For ANDROID_SDK the gate opens between 2.3.9 and 2.4.0.
        assertTrue(VersionInfoPb(ClientType.ANDROID_SDK, "2.4.0").allowExtendedTransactions())
        assertFalse(VersionInfoPb(ClientType.ANDROID_SDK, "2.3.9").allowExtendedTransactions())
        // For JAVA_SDK, 1.0.0 and its b1 prerelease pass but the a9 prerelease does not; UNKNOWN
        // fails even at a high version, and a null version fails.
        assertTrue(VersionInfoPb(ClientType.JAVA_SDK, "1.0.0-b1").allowExtendedTransactions())
        assertTrue(VersionInfoPb(ClientType.JAVA_SDK, "1.0.0").allowExtendedTransactions())
        assertFalse(VersionInfoPb(ClientType.JAVA_SDK, "1.0.0-a9").allowExtendedTransactions())
        assertFalse(VersionInfoPb(ClientType.UNKNOWN, "9.0.0").allowExtendedTransactions())
        assertFalse(VersionInfoPb(ClientType.IOS_SDK, null).allowExtendedTransactions())
    }

    @Test
    fun posVersionRejectsTextThatIsNoVersion() {
        assertEquals(POSVersion(1, 0, 0, POSVersion.SubPatch("b", 2)), POSVersion.toPOSVersion("1.0.0-b2"))
        // Each input must give null: empty text, too few parts, a leading letter, a dangling or
        // numberless suffix, a non-numeric part and an oversized major; the input is passed as the
        // failure message.
        for (bad in listOf("", "1.2", "v1.2.3", "1.2.3-", "1.2.3-b", "1.2.x", "99999999999.0.0")) {
            assertNull(bad, POSVersion.toPOSVersion(bad))
        }
    }
}
