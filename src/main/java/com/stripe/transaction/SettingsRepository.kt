/*
 * Declares the mutable reader configuration a repository holds, and filters a caller's payment
 * method types against its LPM config. The filter parses the enabled and luxe-enabled type names
 * from the config, then admits types that are not non-card regardless of the config. It then keeps
 * the remaining types only if they are supported, allowed by the manual-entry flag and usable in
 * the current offline state.
 */
package com.stripe.transaction

import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.model.config.MagstripeConfig
import com.stripe.proto.terminal.terminal.pub.message.config.LpmConfigPb
import com.stripe.proto.terminal.terminal.pub.message.config.PostalCodeLocalesConfigPb
import com.stripe.proto.terminal.terminal.pub.message.config.TippingConfigPb
import com.stripe.stripeterminal.external.models.PaymentMethodType

public interface SettingsRepository {
    public var lpmConfig: LpmConfigPb
    public var tippingConfig: TippingConfigPb
    public var settings: Settings
    public var merchantDetailsForEdgeHeadersOnly: String
    public var keyProfileName: String?
    public var encryptedAccountOfflineConfig: Pair<ByteArray, ByteArray>
    public var magstripeConfig: MagstripeConfig
    public var postalCodeLocalesConfig: PostalCodeLocalesConfigPb

    public companion object {

        /**
         * Only WECHAT_PAY and AFFIRM count as having on-device resources; they pass the support
         * check even when absent from the luxe list.
         */
        private fun isOnDeviceResourceSupported(paymentMethodType: PaymentMethodType): Boolean =
            when (paymentMethodType) {
                PaymentMethodType.WECHAT_PAY,
                PaymentMethodType.AFFIRM -> true
                else -> false
            }

        public fun List<PaymentMethodType>.filterSupportedPaymentMethodTypes(
            settingsRepository: SettingsRepository,
            isOffline: Boolean,
            manualEntry: Boolean,
            logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>
        ): List<PaymentMethodType> {
            // Names are upper-cased before lookup, so "wechat_pay" matches WECHAT_PAY; unknown
            // names are logged and dropped. Every type that is not non-card is added, so those
            // types survive even if the config lists none.
            val enabledPaymentMethodTypes =
                settingsRepository.lpmConfig.enabled_payment_method_types.map { enabledPmt ->
                    runCatching { PaymentMethodType.valueOf(enabledPmt.uppercase()) }
                        .onFailure { e ->
                            logger.w(
                                e,
                                "Attempted to parse invalid LPMConfig Payment Method Type: $e"
                            )
                        }
                        .getOrNull()
                }.filterNotNull()
                    .toSet()
                    .plus(PaymentMethodType.entries.filterNot { it.isNonCardPaymentMethod() })
            // The intersection keeps the receiver's order and drops duplicates.
            val enabledList = this.intersect(enabledPaymentMethodTypes).toList()
            // Parsed like the enabled list, but unknown names are dropped without logging.
            val luxeEnabledPaymentMethodTypes =
                settingsRepository.lpmConfig.luxe_enabled_payment_method_types
                    .mapNotNull { enabledPmt ->
                        runCatching { PaymentMethodType.valueOf(enabledPmt.uppercase()) }
                            .getOrNull()
                    }.toSet()
            // Example: with manualEntry false and isOffline true, [CARD, AFFIRM] ends empty when
            // AFFIRM is non-card, because CARD fails the manual-entry check and AFFIRM fails the
            // offline one.
            return enabledList
                .filter {
                    // A non-card type passes only with on-device support or luxe enablement.
                    !it.isNonCardPaymentMethod() ||
                        isOnDeviceResourceSupported(it) ||
                        luxeEnabledPaymentMethodTypes.contains(it)
                }
                // Filter to support manual entry only when enabled
                .filterNot { (!manualEntry && it == PaymentMethodType.CARD) }
                // Drop non-card payment methods when offline
                .filterNot { isOffline && it.isNonCardPaymentMethod() }
        }
    }
}
