/*
 * Decodes the twelve digits after an EAN-13 start guard and recovers the leading digit from the
 * code set each left digit used.
 */
package com.fenterex;

/**
 * The EAN-13 reader.
 */
public final class Ean13Reader extends UpcEanReader {

    /**
     * The first digit of an EAN-13 code, as the sets (bit 1 for set B) of the six left digits.
     */
    static final int[] FIRST_DIGIT_PARITY = {
            0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A
    };

    private final int[] decodeMiddleCounters = new int[4];

    @Override
    BarcodeFormat getFormat() {
        return BarcodeFormat.EAN_13;
    }

    @Override
    protected int decodeRow(BitVector row, int[] startRange, StringBuilder result) throws PreallocatedException {
        int[] counters = decodeMiddleCounters;
        int end = row.getSize();
        int rowOffset = startRange[1];
        // Bit 5 - x is set when left digit x matched a set B pattern. For example, if digits 2, 4
        // and 5 use set B, the mask is 0x0B, which is index 1 in FIRST_DIGIT_PARITY, so the first
        // digit is 1.
        int lgPatternFound = 0;
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int bestMatch = decodeDigit(row, counters, rowOffset, LEFT_PATTERNS);
            result.append((char) ('0' + bestMatch % 10));
            // Summing the counters gives this digit's width, which moves rowOffset to the next
            // digit.
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                lgPatternFound |= 1 << (5 - x);
            }
        }
        // the sets of the left digits give the first digit
        int firstDigit = 0;
        while (firstDigit < 10 && FIRST_DIGIT_PARITY[firstDigit] != lgPatternFound) {
            firstDigit++;
        }
        if (firstDigit == 10) {
            throw PreallocatedException.getInstance();
        }
        result.insert(0, (char) ('0' + firstDigit));

        // Either loop stops early if rowOffset reaches the row end. The returned offset follows
        // the last right digit.
        rowOffset = findGuardPattern(row, rowOffset, true, MIDDLE_PATTERN)[1];
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            result.append((char) ('0' + decodeDigit(row, counters, rowOffset, RIGHT_PATTERNS)));
            for (int counter : counters) {
                rowOffset += counter;
            }
        }
        return rowOffset;
    }
}
