/*
 * Checked encoding failure that carries only a message and no cause.
 */
package com.fenterex;

/**
 * Thrown when a barcode cannot be encoded, for example because the contents do not fit.
 */
public final class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}
