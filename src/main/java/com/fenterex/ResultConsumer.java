/*
 * Receives, one at a time, the ResultPoints that CallbackForwarder passes on.
 */
package com.fenterex;

/**
 * Takes the points that a {@link CallbackForwarder} hands on.
 */
public interface ResultConsumer {
    void onResult(ResultPoint result);
}
