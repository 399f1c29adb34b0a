/*
 * Unchecked exception built from either a cause or a message.
 */
package com.fenterex;

public final class SdkException extends RuntimeException {
    public SdkException(Throwable cause) {
        super(cause);
    }

    public SdkException(String message) {
        super(message);
    }
}
