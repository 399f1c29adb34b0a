/*
 * Provides one shared exception without a stack trace, so throwing it needs no allocation. When
 * BaseException.captureStackTrace is set, each call gets a fresh instance instead.
 */
package com.fenterex;

public final class PreallocatedException extends BaseException {
    private PreallocatedException() {
    }

    private static final PreallocatedException INSTANCE = new PreallocatedException();

    static {
        INSTANCE.setStackTrace(BaseException.EMPTY_STACK_TRACE);
    }

    public static PreallocatedException getInstance() {
        if (BaseException.captureStackTrace) {
            return new PreallocatedException();
        }

        return INSTANCE;
    }
}
