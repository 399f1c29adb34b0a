/*
 * Reads a UPC-E code in three steps. decodeRow reads six digits after the start guard and records
 * which set (A or B) each one used. That six-bit set pattern is then looked up to recover the
 * number-system digit and the check digit, giving 8 characters. The checksum is verified on the
 * 12-digit UPC-A form produced by toUpcA, and decodeEnd looks for UPC-E's own six-module end
 * guard.
 */
package com.fenterex;

/**
 * The UPC-E reader: six digits whose sets give the number system and the check digit,
 * checked as the UPC-A code they stand for.
 */
public final class UpcEReader extends UpcEanReader {

    /** End guard: space, bar, space, bar, space, bar. */
    private static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};

    /** The sets (bit 1 for set B) of the six digits, by number system (0, 1) and check digit. */
    private static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {
            {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
            {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}
    };

    /**
     * Reused on every decodeRow call, so one instance must not decode two rows at once.
     */
    private final int[] decodeMiddleCounters = new int[4];

    @Override
    BarcodeFormat getFormat() {
        return BarcodeFormat.UPC_E;
    }

    @Override
    protected int decodeRow(BitVector row, int[] startRange, StringBuilder result) throws PreallocatedException {
        int[] counters = decodeMiddleCounters;
        int end = row.getSize();
        int rowOffset = startRange[1];
        int lgPatternFound = 0;
        // Stops after six digits or when the offset reaches the row's end. A short row therefore
        // leaves fewer digits and a smaller set pattern, which will not match the table.
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            // LEFT_PATTERNS has 20 entries, so a result of 10-19 means the digit was read in set
            // B.
            int bestMatch = decodeDigit(row, counters, rowOffset, LEFT_PATTERNS);
            // bestMatch % 10 gives the digit whatever its set; for example, 13 appends '3'.
            result.append((char) ('0' + bestMatch % 10));
            // The offset moves past the four runs that were just measured, to where the next digit
            // starts.
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                // The first digit sets the highest bit. For example, sets A, A, B, B, B, A give
                // 0b001110, which is 0x0E.
                lgPatternFound |= 1 << (5 - x);
            }
        }
        // Row 0 is number system 0 and row 1 is number system 1; the column index is the check
        // digit. So 0x0E matches row 1, column 3.
        for (int numSys = 0; numSys <= 1; numSys++) {
            for (int d = 0; d < 10; d++) {
                if (lgPatternFound == NUMSYS_AND_CHECK_DIGIT_PATTERNS[numSys][d]) {
                    // The number-system digit goes in front and the check digit at the end, making
                    // eight characters.
                    result.insert(0, (char) ('0' + numSys));
                    result.append((char) ('0' + d));
                    return rowOffset;
                }
            }
        }
        // Reached when no table entry matches the set pattern.
        throw PreallocatedException.getInstance();
    }

    @Override
    int[] decodeEnd(BitVector row, int endStart) throws PreallocatedException {
        // Unlike UPC-A, the end guard starts with a space and has six modules.
        return findGuardPattern(row, endStart, true, MIDDLE_END_PATTERN);
    }

    @Override
    boolean checkChecksum(String s) throws ChecksumException {
        // UPC-E carries no check digit of its own in the bars, so the implied one is verified
        // against the expanded UPC-A code.
        return super.checkChecksum(toUpcA(s));
    }

    /** The UPC-A code (12 digits) that an 8-digit UPC-E code stands for. */
    static String toUpcA(String upce) {
        // The six payload digits are characters 1-6; character 0 is the number system and
        // character 7 is the check digit.
        char[] c = new char[6];
        upce.getChars(1, 7, c, 0);
        StringBuilder result = new StringBuilder(12);
        result.append(upce.charAt(0));
        char lastChar = c[5];
        // The last payload digit decides where the zeros go. For example, "01234565" ends in 6,
        // which takes the default branch and gives "012345000065".
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                // For example, "01234525" gives "0" + "12" + "2" + "0000" + "345" + "5" =
                // "012200003455".
                result.append(c, 0, 2).append(lastChar).append("0000").append(c, 2, 3);
                break;
            case '3':
                // Uses the first three payload digits, five zeros, then payload digits four and
                // five.
                result.append(c, 0, 3).append("00000").append(c, 3, 2);
                break;
            case '4':
                // Uses the first four payload digits, five zeros, then the fifth payload digit.
                result.append(c, 0, 4).append("00000").append(c[4]);
                break;
            default:
                result.append(c, 0, 5).append("0000").append(lastChar);
                break;
        }
        result.append(upce.charAt(7));
        return result.toString();
    }
}
