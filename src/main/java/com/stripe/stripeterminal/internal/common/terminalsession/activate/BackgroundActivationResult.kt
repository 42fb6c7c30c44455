/*
 * Lists the four outcomes of activating a reader in the background; only ActivationFailed carries
 * data, the TerminalException that stopped it.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.stripeterminal.external.models.TerminalException

internal sealed class BackgroundActivationResult {
    object ActivationCanceled : BackgroundActivationResult()

    /** Activation must run as a regular, queued operation instead. */
    object CannotBeAttempted : BackgroundActivationResult()

    object ActivationCompleted : BackgroundActivationResult()

    class ActivationFailed(val exception: TerminalException) : BackgroundActivationResult()
}
