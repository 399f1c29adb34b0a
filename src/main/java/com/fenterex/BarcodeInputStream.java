/*
 * Wraps a luminance source so readers can get black-and-white data. The source is adapted to
 * zxing's LuminanceSource and binarized by a HybridBinarizer inside a BinaryBitmap. Readers then
 * get either single rows copied into a BitVector or the whole BinaryBitmap. Width, height and
 * rotation support are passed through to the wrapped source, and rotation builds a new stream
 * around the rotated source instead of changing this one.
 */
package com.fenterex;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.HybridBinarizer;

/**
 * A {@link LuminanceSource} turned into black and white, a row (for 1D readers) or the
 * whole image (for 2D detectors) at a time. The thresholds are zxing's binarizer's.
 */
public final class BarcodeInputStream {

    private final LuminanceSource source;
    private final BinaryBitmap bitmap;

    public BarcodeInputStream(final LuminanceSource source) {
        this.source = source;
        // The anonymous adapter forwards row and matrix requests to the wrapped source, so zxing
        // reads this source's pixels on demand.
        this.bitmap = new BinaryBitmap(new HybridBinarizer(
                new com.google.zxing.LuminanceSource(source.getWidth(), source.getHeight()) {
                    @Override
                    public byte[] getRow(int y, byte[] row) {
                        return source.getRow(y, row);
                    }

                    @Override
                    public byte[] getMatrix() {
                        return source.getMatrix();
                    }
                }));
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    /**
     * Row y in black (set) and white.
     *
     * @param row reused when it is wide enough
     * @throws PreallocatedException if the row can't be split into black and white
     */
    public BitVector getBlackRow(int y, BitVector row) throws PreallocatedException {
        BitArray black;
        try {
            // Passing null lets zxing allocate its own BitArray; a NotFoundException from
            // binarizing becomes the shared PreallocatedException.
            black = bitmap.getBlackRow(y, null);
        } catch (NotFoundException e) {
            throw PreallocatedException.getInstance();
        }
        // A null row or one of a different size is replaced, not resized, so callers must use the
        // returned vector.
        if (row == null || row.getSize() != getWidth()) {
            row = new BitVector(getWidth());
        }
        // Word i is written at bit offset i*32; for example, word 2 starts at bit 64.
        int[] words = black.getBitArray();
        for (int i = 0; i < words.length; i++) {
            row.setWord(i * 32, words[i]);
        }
        return row;
    }

    /** The whole image in zxing's form, for the detectors that zxing serves. */
    BinaryBitmap toZxing() {
        return bitmap;
    }

    public boolean isRotateSupported() {
        return source.isRotateSupported();
    }

    public BarcodeInputStream rotateCounterClockwise() {
        return new BarcodeInputStream(source.rotateCounterClockwise());
    }
}
