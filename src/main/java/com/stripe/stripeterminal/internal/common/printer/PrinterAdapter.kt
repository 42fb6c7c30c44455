package com.stripe.stripeterminal.internal.common.printer

import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterRequest
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse

/** The printer built into the device; blocks until the print is done. */
internal interface PrinterAdapter {
    /**
     * Blocking call; run it off any thread that must stay responsive.
     */
    fun printToEmbeddedPrinter(request: PrintToEmbeddedPrinterRequest): PrintToEmbeddedPrinterResponse
}
