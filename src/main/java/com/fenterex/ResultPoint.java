/*
 * An immutable x, y pair in image coordinates; the final getters keep subclasses from changing how
 * it is read.
 */
package com.fenterex;

/**
 * A point of interest in an image, such as the ends of a barcode row.
 */
public class ResultPoint {

    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }
}
