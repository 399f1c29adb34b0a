/*
 * Reads the add-on after a UPC/EAN code. It finds the add-on start guard from guardStart, tries
 * the five-digit reader first, and falls back to the two-digit reader. Only a failure in that
 * fallback reaches the caller.
 */
package com.fenterex;

final class UpcEanExtensionReader {

    private final DigitPairReader pairReader;
    private final FiveDigitExtensionReader fiveDigitReader;

    /**
     * Add-on start guard widths: bar 1, space 1, bar 2.
     */
    private static final int[] extensionStartPattern = new int[]{1, 1, 2};

    UpcEanExtensionReader() {
        pairReader = new DigitPairReader();
        fiveDigitReader = new FiveDigitExtensionReader();
    }

    DecodeResult decode(int rowNumber, BitVector row, int guardStart)
            throws PreallocatedException {
        // Throws the preallocated exception when no start guard follows, so neither reader is
        // tried.
        int[] extensionStartRange = UpcEanReader.findGuardPattern(row, guardStart, false, extensionStartPattern);

        try {
            // Any BaseException from the five-digit reader is discarded so that the two-digit
            // reader gets the same start range.
            return fiveDigitReader.decode(rowNumber, row, extensionStartRange);
        } catch (BaseException ignored) {
        }
        return pairReader.readSegment(rowNumber, row, extensionStartRange);
    }

}
