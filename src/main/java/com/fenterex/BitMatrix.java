/*
 * Packs a bit grid into ints, each row padded to whole ints, so row y starts at index y*rowSize.
 */
package com.fenterex;

/**
 * A 2D matrix of bits; x is the column, y the row, (0, 0) the top left. Each row
 * starts on a new int.
 */
public final class BitMatrix {

    private final int width;
    private final int height;
    private final int rowSize;
    private final int[] bits;

    public BitMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        // Rounds up to whole ints; for example, width 33 gives rowSize 2, leaving 31 unused bits
        // in the second int of each row.
        this.rowSize = (width + 31) / 32;
        this.bits = new int[rowSize * height];
    }

    public boolean get(int x, int y) {
        // x & 0x1f is x mod 32, the bit within the int, and bit 0 is the lowest.
        return ((bits[y * rowSize + (x / 32)] >>> (x & 0x1f)) & 1) != 0;
    }

    public void set(int x, int y) {
        bits[y * rowSize + (x / 32)] |= 1 << (x & 0x1f);
    }

    public void clear() {
        for (int i = 0; i < bits.length; i++) {
            bits[i] = 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
