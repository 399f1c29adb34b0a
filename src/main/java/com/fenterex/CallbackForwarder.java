/*
 * Relays each result it receives to the consumer set through setListener, and drops results while
 * no consumer is set.
 */
package com.fenterex;

public class CallbackForwarder implements ResultCallback {
    private ResultConsumer listener;

    public void setListener(ResultConsumer listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(ResultPoint result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
