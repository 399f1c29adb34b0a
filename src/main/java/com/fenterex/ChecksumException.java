/*
 * Checksum failure while reading; getInstance returns one shared instance without a stack trace
 * unless BaseException.captureStackTrace is set.
 */
package com.fenterex;

public final class ChecksumException extends BaseException {
    private ChecksumException() {
    }

    private static final ChecksumException INSTANCE = new ChecksumException();

    static {
        // The empty trace stops the shared instance from carrying the stack captured when the
        // class was first loaded.
        INSTANCE.setStackTrace(BaseException.EMPTY_STACK_TRACE);
    }

    public static ChecksumException getInstance() {
        if (BaseException.captureStackTrace) {
            return new ChecksumException();
        }

        return INSTANCE;
    }
}
