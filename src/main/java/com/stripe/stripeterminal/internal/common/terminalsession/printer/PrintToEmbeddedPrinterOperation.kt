/*
 * Sends a print request to the embedded printer through the printer adapter and turns the reply
 * into either a success callback or a thrown TerminalException. The single entry point is execute.
 * A success part in the reply short-circuits to onSuccess. Otherwise the failure's reason picks
 * the error code, and its message, or a fixed default, becomes the exception text.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.printer

import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterRequest
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse.PrintFailure
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.log.SdkRequest
import com.stripe.stripeterminal.internal.common.log.SdkResponse
import com.stripe.stripeterminal.internal.common.printer.PrinterAdapter
import com.stripe.stripeterminal.internal.common.terminalsession.ExternalOperation
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalOperationExceptionHandler
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSessionRepository

internal class PrintToEmbeddedPrinterOperation(
    private val request: PrintToEmbeddedPrinterRequest,
    private val printerAdapter: PrinterAdapter,
    override val exceptionHandler: TerminalOperationExceptionHandler,
    override val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    override val repository: TerminalSessionRepository,
    callback: Callback
) : ExternalOperation<Callback>(callback) {
    companion object {
        /**
         * Used whenever the failure has no message or only whitespace, so a thrown exception never
         * carries a blank message.
         */
        private const val DEFAULT_ERROR_MESSAGE = "There was an error while attempting to print."
    }

    override fun execute() {
        val response = printerAdapter.printToEmbeddedPrinter(request)
        // Success wins: when it is present the operation reports success and returns before the
        // failure part is read, even if a failure is also set.
        response.success?.run {
            onSuccess()
            return
        }

        // Plain let, not ?.let, so a null message from a missing failure or a missing errorMessage
        // still reaches isNullOrBlank and falls back to the default; e.g. a failure with
        // errorMessage "  " yields DEFAULT_ERROR_MESSAGE.
        val errorMessage = response.failure?.errorMessage.let {
            if (it.isNullOrBlank()) {
                DEFAULT_ERROR_MESSAGE
            } else {
                it
            }
        }
        // When a failure part exists, its reason decides the error code, and the throw inside run
        // ends execution here.
        response.failure?.run {
            throw toTerminalException(errorMessage)
        }

        // Reached only when the reply has neither success nor failure, so the message here is
        // always the default.
        throw TerminalException(TerminalErrorCode.PRINTER_ERROR, errorMessage)
    }

    /**
     * Records the success response through the base class before notifying the caller's callback.
     */
    override fun onSuccess() {
        super.onSuccess(SdkResponse.success())
        callback.onSuccess()
    }

    override fun sdkRequest(): SdkRequest {
        return SdkRequest.printToEmbeddedPrinter()
    }

    /**
     * Map PrintFailure enum values to Terminal SDK error code.
     */
    private fun PrintFailure.toTerminalException(errorMessage: String): TerminalException {
        // Two reasons share a code: generic failure and invalid both become PRINTER_ERROR. Paper
        // jam, busy, cover open, absent, out of paper and unavailable each map to their own
        // printer code.
        return when (reason) {
            PrintFailure.Reason.REASON_GENERIC_FAILURE -> TerminalException(TerminalErrorCode.PRINTER_ERROR, errorMessage)
            PrintFailure.Reason.REASON_PAPERJAM -> TerminalException(TerminalErrorCode.PRINTER_PAPERJAM, errorMessage)
            PrintFailure.Reason.REASON_BUSY -> TerminalException(TerminalErrorCode.PRINTER_BUSY, errorMessage)
            PrintFailure.Reason.REASON_INVALID -> TerminalException(TerminalErrorCode.PRINTER_ERROR, errorMessage)
            PrintFailure.Reason.REASON_COVER_OPEN -> TerminalException(TerminalErrorCode.PRINTER_COVER_OPEN, errorMessage)
            PrintFailure.Reason.REASON_ABSENT -> TerminalException(TerminalErrorCode.PRINTER_ABSENT, errorMessage)
            PrintFailure.Reason.REASON_OUT_OF_PAPER -> TerminalException(TerminalErrorCode.PRINTER_OUT_OF_PAPER, errorMessage)
            PrintFailure.Reason.REASON_UNAVAILABLE -> TerminalException(TerminalErrorCode.PRINTER_UNAVAILABLE, errorMessage)
        }
    }
}
