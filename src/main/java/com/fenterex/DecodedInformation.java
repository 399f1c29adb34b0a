/*
 * Carries text decoded from a DataBar bit source, the position after it and, optionally, one
 * leftover value; hasRemainingValue records which constructor was used, because a remainingValue
 * of 0 is also a legal value.
 */
package com.fenterex;

final class DecodedInformation extends DecodedObject {

    private final int remainingValue;
    private final String text;
    private final boolean hasRemainingValue;

    DecodedInformation(int newPosition, String text) {
        super(newPosition);
        this.text = text;
        hasRemainingValue = false;
        remainingValue = 0;
    }

    DecodedInformation(int newPosition, String text, int remainingValue) {
        super(newPosition);
        hasRemainingValue = true;
        this.remainingValue = remainingValue;
        this.text = text;
    }

    boolean hasRemainingValue() {
        return hasRemainingValue;
    }

    String getText() {
        return text;
    }

    int getRemainingValue() {
        return remainingValue;
    }
}
