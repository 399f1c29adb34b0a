/*
 * Base for DataBar decoding results; it records only the bit position where the next read starts.
 */
package com.fenterex;

/**
 * Something read from a DataBar bit source, with the position just after it.
 */
abstract class DecodedObject {

    private final int newPosition;

    DecodedObject(int newPosition) {
        this.newPosition = newPosition;
    }

    final int getNewPosition() {
        return newPosition;
    }
}
