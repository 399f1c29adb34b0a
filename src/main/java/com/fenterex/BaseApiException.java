package com.fenterex;

/**
 * Something read from a DataBar bit source, with the position just after it.
 */
abstract class BaseApiException {

    private final int newPosition;

    BaseApiException(int newPosition) {
        this.newPosition = newPosition;
    }

    final int getNewPosition() {
        return newPosition;
    }
}
