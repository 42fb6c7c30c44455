/*
 * Runs reader activation in the background and turns its result into this operation's outcome. A
 * canceled activation clears the in-progress operation, and a completed one reports success. A
 * result that cannot be attempted enqueues a regular activate-reader operation built by the
 * factory. A failure clears the in-progress operation and emergency-disconnects the reader. The
 * activator returns its result directly, so run() waits for it before choosing one of these paths.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.terminalsession.InternalOperation
import com.stripe.stripeterminal.internal.common.terminalsession.ReaderSession
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalOperationExecutor
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSessionRepository

internal class ActivateReaderBackgroundOperation(override val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
                                                 override val repository: TerminalSessionRepository,
                                                 private val reader: Reader,
                                                 private val config: ConnectionConfiguration,
                                                 private val backgroundReaderActivator: BackgroundReaderActivator,
                                                 private val terminalOperationExecutor: TerminalOperationExecutor,
                                                 private val factory: ActivateReaderOperationFactory,
                                                 private val readerSession: ReaderSession) : InternalOperation(logger, repository) {

    /**
     * Only logs and resets the repository's in-progress operation to its null operation; it does
     * not call the activator or the reader session.
     */
    override fun cancel() {
        logger.d("on cancel activate reader operation")
        repository.setOperationInProgress(repository.nullOperation())
    }

    override fun onFailure(e: TerminalException) {
        // Clear the operation in progress.
        repository.setOperationInProgress(repository.nullOperation())
        // Disconnect the reader since activation failed.
        readerSession.emergencyDisconnectReader(DisconnectReason.UNKNOWN)
        logger.w(e, "ActivateReaderBackgroundOperation failed.")
    }

    override fun run() {
        // The base run() step comes first, in the same order ExternalOperation.run uses before its
        // own work.
        super.run()

        when (val result = backgroundReaderActivator.activateInBackground(reader, config)) {
            is BackgroundActivationResult.ActivationCanceled -> cancel()
            is BackgroundActivationResult.CannotBeAttempted -> {
                // The fallback operation is handed to the executor rather than run inline, so this
                // run() returns without waiting for it.
                terminalOperationExecutor.enqueueOperation(factory.createActivateReaderOp(reader, config))
            }
            is BackgroundActivationResult.ActivationCompleted -> onSuccess()
            is BackgroundActivationResult.ActivationFailed -> onFailure(result.exception)
        }
    }
}
