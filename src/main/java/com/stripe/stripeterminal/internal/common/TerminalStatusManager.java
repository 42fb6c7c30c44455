package com.stripe.stripeterminal.internal.common;

import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.DisconnectReason;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;

/**
 * Keeps the connection status, the active reader and the payment status of the Terminal. Written
 * in Java so that Kotlin callers may read the reader both as {@code activeReader} and as
 * {@code getActiveReader()}.
 */
public class TerminalStatusManager {
    /**
     * Each field is volatile on its own; a group of updates is not atomic, so a reader may see
     * fields from different reports.
     */
    private volatile ConnectionStatus connectionStatus = ConnectionStatus.NOT_CONNECTED;
    private volatile Reader activeReader;
    private volatile PaymentStatus paymentStatus = PaymentStatus.NOT_READY;
    private volatile DisconnectReason lastDisconnectReason;

    public Reader getActiveReader() {
        return activeReader;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    /** Why the last connection failed or ended, or null while none has. */
    public DisconnectReason getLastDisconnectReason() {
        return lastDisconnectReason;
    }

    public void reportReaderConnecting() {
        connectionStatus = ConnectionStatus.CONNECTING;
    }

    public void reportReaderConnected(Reader reader) {
        // The reader is stored before CONNECTED is published.
        activeReader = reader;
        connectionStatus = ConnectionStatus.CONNECTED;
        paymentStatus = PaymentStatus.READY;
    }

    public void reportReaderConnectFailed(DisconnectReason reason) {
        // A failed connect leaves the same state as a disconnect, recording the reason.
        reportReaderDisconnected(reason);
    }

    public void reportReaderDisconnected(DisconnectReason reason) {
        lastDisconnectReason = reason;
        activeReader = null;
        connectionStatus = ConnectionStatus.NOT_CONNECTED;
        paymentStatus = PaymentStatus.NOT_READY;
    }

    /**
     * Sets WAITING_FOR_INPUT whatever the connection status.
     */
    public void waitForInput() {
        paymentStatus = PaymentStatus.WAITING_FOR_INPUT;
    }

    public void endPaymentFlow() {
        // Only returns to READY while connected; after a disconnect it stays NOT_READY.
        if (connectionStatus == ConnectionStatus.CONNECTED) {
            paymentStatus = PaymentStatus.READY;
        }
    }
}
