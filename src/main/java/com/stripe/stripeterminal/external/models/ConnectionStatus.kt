/*
 * Lists connection states; TerminalStatusManager starts at NOT_CONNECTED, then sets CONNECTING and
 * CONNECTED.
 */
package com.stripe.stripeterminal.external.models

enum class ConnectionStatus {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
    DISCOVERING,
}
