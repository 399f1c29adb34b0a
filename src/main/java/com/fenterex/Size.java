/*
 * Holds an immutable pixel width and height. scaleTo computes the aspect-preserving size that
 * covers a target, using only integer arithmetic.
 */
package com.fenterex;

/**
 * A width and height in pixels, such as a camera preview size or a view's size.
 */
public final class Size {

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Scales this size, keeping its aspect ratio, to the smallest size that covers into.
     */
    public Size scaleTo(Size into) {
        // Compares aspect ratios by cross-multiplying instead of dividing. For example, 4x3 into
        // 16x9 gives 36 <= 48, so the result is 16 by 16*3/4 = 12, which covers 16x9.
        if (width * into.height <= into.width * height) {
            // narrower than into: scale to its width
            return new Size(into.width, into.width * height / width);
        } else {
            // For example, 16x9 into 4x3 gives 48 > 36, so the height is 3 and the width is
            // 3*16/9, truncated to 5.
            return new Size(into.height * width / height, into.height);
        }
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
