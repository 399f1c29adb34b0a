/*
 * Base for greyscale images that subclasses fill in, with a width and height fixed at
 * construction. rotateCounterClockwise throws unless a subclass overrides it, and
 * isRotateSupported reports false until a subclass overrides it too, so callers can check before
 * rotating.
 */
package com.fenterex;

/**
 * A greyscale image, one byte of luminance (0-255) a pixel, read row by row or whole.
 */
public abstract class LuminanceSource {

    private final int width;
    private final int height;

    protected LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Row y of the image; row is reused when it is large enough. */
    public abstract byte[] getRow(int y, byte[] row);

    /** The whole image, row after row (width * height bytes). */
    public abstract byte[] getMatrix();

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public boolean isRotateSupported() {
        return false;
    }

    public LuminanceSource rotateCounterClockwise() {
        throw new UnsupportedOperationException();
    }

    /** The same image with dark and light swapped. */
    public LuminanceSource invert() {
        return new InvertedLuminanceSource(this);
    }
}
