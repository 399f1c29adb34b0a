/*
 * Reads the eight digits of an EAN-8 row into result, starting where the start guard ended, and
 * returns the offset just past the last digit read; the middle guard is located before the fifth
 * digit.
 */
package com.fenterex;

/**
 * The EAN-8 reader: four digits of set A each side of the centre guard.
 */
public final class Ean8Reader extends UpcEanReader {

    /**
     * Scratch run widths handed to decodeDigit on every call; after each digit the loop sums them
     * to step over it.
     */
    private final int[] decodeMiddleCounters = new int[4];

    @Override
    BarcodeFormat getFormat() {
        return BarcodeFormat.EAN_8;
    }

    @Override
    protected int decodeRow(BitVector row, int[] startRange, StringBuilder result) throws PreallocatedException {
        int[] counters = decodeMiddleCounters;
        int end = row.getSize();
        int rowOffset = startRange[1];
        // The loop also stops when the row runs out, so result may then hold fewer than eight
        // digits.
        for (int x = 0; x < 8 && rowOffset < end; x++) {
            if (x == 4) {
                // The offset jumps to the end of the middle guard, which is element [1] of the
                // range found.
                rowOffset = findGuardPattern(row, rowOffset, true, MIDDLE_PATTERN)[1];
            }
            result.append((char) ('0' + decodeDigit(row, counters, rowOffset, RIGHT_PATTERNS)));
            for (int counter : counters) {
                rowOffset += counter;
            }
        }
        return rowOffset;
    }
}
