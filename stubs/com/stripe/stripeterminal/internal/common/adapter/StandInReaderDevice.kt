// Stand-in for the card reader device, its built-in printer and its activation service (hardware).
package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterRequest
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse.PrintFailure
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse.PrintSuccess
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.enum_.AdapterType
import com.stripe.stripeterminal.internal.common.printer.PrinterAdapter
import com.stripe.stripeterminal.internal.common.terminalsession.activate.BackgroundActivationResult
import com.stripe.stripeterminal.internal.common.terminalsession.activate.BackgroundReaderActivator
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.transaction.PaymentMethodCollectionType
import java.util.concurrent.LinkedBlockingQueue

/**
 * Stand-in for the card reader device, its built-in printer and its activation service, which are
 * hardware and services that cannot be had here. A collection waits until a card is presented or
 * it is canceled; a print fails with [printFailure] when set; activation gives [activationResult].
 */
internal class StandInReaderDevice(private val type: AdapterType = AdapterType.LOCAL) :
    Adapter, PrinterAdapter, BackgroundReaderActivator {

    @Volatile
    var printFailure: PrintFailure? = null

    @Volatile
    var activationResult: BackgroundActivationResult = BackgroundActivationResult.ActivationCompleted

    /** What the last collection was asked for. */
    @Volatile
    var collectionType: PaymentMethodCollectionType? = null
        private set

    @Volatile
    private var collecting = false
    private val cardOrCancel = LinkedBlockingQueue<Boolean>()

    override fun adapterType() = type

    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData {
        // Collecting is set first, so a cancel that follows a seen collectionType is not lost.
        collecting = true
        this.collectionType = collectionType
        val cardPresented = try {
            cardOrCancel.take()
        } finally {
            collecting = false
        }
        if (!cardPresented) throw TerminalException(TerminalErrorCode.CANCELED, "Collection was canceled.")
        return PaymentMethodData()
    }

    fun presentCard() = cardOrCancel.put(true)

    override fun cancelCollectPaymentMethod() {
        if (collecting) cardOrCancel.put(false)
    }

    override fun printToEmbeddedPrinter(request: PrintToEmbeddedPrinterRequest): PrintToEmbeddedPrinterResponse =
        printFailure?.let { PrintToEmbeddedPrinterResponse(failure = it) }
            ?: PrintToEmbeddedPrinterResponse(success = PrintSuccess())

    override fun activateInBackground(reader: Reader, config: ConnectionConfiguration) = activationResult
}
