/*
 * Returns one shared instance with an empty stack trace, unless BaseException.captureStackTrace is
 * set, when each call builds a new exception.
 */
package com.fenterex;

public final class LightweightException extends BaseException {
    private LightweightException() {
    }

    private static final LightweightException INSTANCE = new LightweightException();

    static {
        INSTANCE.setStackTrace(BaseException.EMPTY_STACK_TRACE);
    }

    public static LightweightException getInstance() {
        if (BaseException.captureStackTrace) {
            return new LightweightException();
        }

        return INSTANCE;
    }
}
