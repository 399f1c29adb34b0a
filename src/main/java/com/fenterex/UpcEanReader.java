/*
 * Shared row decoding for UPC and EAN barcodes. decodeRow finds a start guard that has a quiet
 * zone before it, and the subclass reads the digits. decodeEnd then finds the end guard, and the
 * code checks for a quiet zone after it and verifies the check digit. Any add-on after the end
 * guard goes into the metadata. Pattern matching compares measured run widths with module widths
 * through patternMatchVariance. rowText and the extension reader are per-instance state, so one
 * instance decodes one row at a time.
 */
package com.fenterex;

import java.util.Map;

/**
 * Base of the UPC/EAN readers, with the module patterns and the check digit rule
 * that their writers share.
 */
public abstract class UpcEanReader extends AbstractBarcodeReader {

    // How far a run of bars may stray from the pattern, as a share of the module width
    private static final float MAX_AVG_VARIANCE = 0.48f;
    /**
     * The limit for any single run; the average over the pattern must also stay below
     * MAX_AVG_VARIANCE.
     */
    private static final float MAX_INDIVIDUAL_VARIANCE = 0.7f;

    /** Start and end guard: bar, space, bar. */
    static final int[] GUARD_PATTERN = {1, 1, 1};

    /** Centre guard: space, bar, space, bar, space. */
    static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};

    /** Widths of the digits 0-9 (set A when read from a space, set C when from a bar). */
    static final int[][] RIGHT_PATTERNS = {
            {3, 2, 1, 1}, // 0
            {2, 2, 2, 1}, // 1
            {2, 1, 2, 2}, // 2
            {1, 4, 1, 1}, // 3
            {1, 1, 3, 2}, // 4
            {1, 2, 3, 1}, // 5
            {1, 1, 1, 4}, // 6
            {1, 3, 1, 2}, // 7
            {1, 2, 1, 3}, // 8
            {3, 1, 1, 2}  // 9
    };

    /** Widths of the digits 0-9 in set A, then 10-19 in set B (set A reversed). */
    static final int[][] LEFT_PATTERNS = new int[20][];

    static {
        // Each set-B pattern is its set-A pattern reversed; for example, 0 is {3,2,1,1}, so index
        // 10 is {1,1,2,3}.
        for (int i = 0; i < 10; i++) {
            // Shares the same array objects as RIGHT_PATTERNS, so changing one table changes the
            // other.
            LEFT_PATTERNS[i] = RIGHT_PATTERNS[i];
            int[] widths = RIGHT_PATTERNS[i];
            int[] reversed = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversed[j] = widths[widths.length - j - 1];
            }
            LEFT_PATTERNS[i + 10] = reversed;
        }
    }

    /**
     * Checks the UPC/EAN check digit (the last one): the digits, weighted 3 and 1
     * from the right, sum to a multiple of 10.
     *
     * @throws ChecksumException if a character is not a digit
     */
    static boolean isValidChecksum(CharSequence s) throws ChecksumException {
        // Empty input returns false and does not throw.
        int length = s.length();
        if (length == 0) {
            return false;
        }
        int sum = 0;
        for (int i = length - 1; i >= 0; i--) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw ChecksumException.getInstance();
            }
            // Counting from the right, the last digit has weight 1, the next weight 3, and so on.
            // For example, "31" gives 1 + 3*3 = 10, which is valid.
            sum += ((length - 1 - i) % 2 == 1) ? 3 * digit : digit;
        }
        return sum % 10 == 0;
    }

    /**
     * A reusable buffer for the digits. It is cleared at the start of each decode and copied by
     * toString before the result is built.
     */
    private final StringBuilder rowText = new StringBuilder(20);
    private final UpcEanExtensionReader extensionReader = new UpcEanExtensionReader();

    abstract BarcodeFormat getFormat();

    /**
     * Reads the digits between the start guard and the end guard into result.
     *
     * @return the offset just after the last digit
     */
    protected abstract int decodeRow(BitVector row, int[] startRange, StringBuilder result)
            throws PreallocatedException;

    @Override
    public DecodeResult decodeRow(int rowNumber, BitVector row, Map<DecodeHintType, ?> hints)
            throws ChecksumException, PreallocatedException, LightweightException {
        // Locates the start guard first; if there is none, it throws before any digit is read.
        return decode(rowNumber, row, findStartGuardPattern(row), hints);
    }

    /**
     * Reads a code whose start guard is already found; an add-on after it goes into the metadata.
     */
    public DecodeResult decode(int rowNumber, BitVector row, int[] startGuardRange, Map<DecodeHintType, ?> hints)
            throws ChecksumException, PreallocatedException, LightweightException {
        // The callback comes from the hints map; a null map or a missing entry turns off all point
        // reporting.
        ResultCallback callback = hints == null ? null : (ResultCallback) hints.get(DecodeHintType.RESULT_POINT_CALLBACK);
        if (callback != null) {
            // Reports the start guard's midpoint, then the end of the digits and the end guard's
            // midpoint, so callers can track progress along the row.
            callback.onResult(new ResultPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber));
        }
        StringBuilder result = rowText;
        result.setLength(0);
        int endStart = decodeRow(row, startGuardRange, result);
        if (callback != null) {
            callback.onResult(new ResultPoint(endStart, rowNumber));
        }
        // Overridable, so UPC-E can look for its own end guard.
        int[] endRange = decodeEnd(row, endStart);
        if (callback != null) {
            callback.onResult(new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber));
        }
        // a quiet zone at least as wide as the end guard must follow
        int end = endRange[1];
        // The quiet zone must be as wide as the end guard. For example, an end guard at [100, 103]
        // needs bits 103-105 clear and 106 inside the row.
        int quietEnd = end + (end - endRange[0]);
        if (quietEnd >= row.getSize() || !row.isRange(end, quietEnd, false)) {
            throw PreallocatedException.getInstance();
        }
        String text = result.toString();
        // Subclasses may override this; UPC-E verifies its expanded UPC-A form.
        if (!checkChecksum(text)) {
            throw ChecksumException.getInstance();
        }
        // The result points are the midpoints of the start and end guards, both on this row.
        float left = (startGuardRange[1] + startGuardRange[0]) / 2.0f;
        float right = (endRange[1] + endRange[0]) / 2.0f;
        // Built with no raw bytes; only the text, points, format and time are stored.
        DecodeResult decodeResult = new DecodeResult(text, null,
                new ResultPoint[]{new ResultPoint(left, rowNumber), new ResultPoint(right, rowNumber)},
                getFormat(), System.currentTimeMillis());
        try {
            // The add-on is searched for from the end of the end guard. Any failure only means
            // there is no add-on, and the main result is still returned.
            DecodeResult extension = extensionReader.decode(rowNumber, row, endRange[1]);
            decodeResult.putMetadata(DecodeField.EXTENSION, extension.getText());
            decodeResult.putAllMetadata(extension.getResultMetadata());
        } catch (BaseException noExtension) {
            // no add-on
        }
        return decodeResult;
    }

    boolean checkChecksum(String s) throws ChecksumException {
        return isValidChecksum(s);
    }

    int[] decodeEnd(BitVector row, int endStart) throws PreallocatedException {
        return findGuardPattern(row, endStart, false, GUARD_PATTERN);
    }

    /**
     * Finds the start guard: a guard pattern with a quiet zone before it at least as wide.
     */
    static int[] findStartGuardPattern(BitVector row) throws PreallocatedException {
        // Each rejected guard moves the search to that guard's end. The loop ends either with a
        // match or with the exception findGuardPattern throws when no guard remains.
        int nextStart = 0;
        while (true) {
            int[] startRange = findGuardPattern(row, nextStart, false, GUARD_PATTERN);
            int start = startRange[0];
            nextStart = startRange[1];
            // The guard must have at least its own width of white before it. For example, a guard
            // at [10, 13] needs bits 7-9 clear.
            int quietStart = start - (nextStart - start);
            if (quietStart >= 0 && row.isRange(quietStart, start, false)) {
                return startRange;
            }
        }
    }

    /**
     * Finds the first run of bars and spaces from rowOffset that matches pattern.
     *
     * @param whiteFirst whether the pattern starts with a space
     * @return start and end offsets of the run
     * @throws PreallocatedException if the row holds no such run
     */
    static int[] findGuardPattern(BitVector row, int rowOffset, boolean whiteFirst, int[] pattern)
            throws PreallocatedException {
        int patternLength = pattern.length;
        int[] counters = new int[patternLength];
        int width = row.getSize();
        // Skips to the first pixel of the starting color, so leading pixels of the other color are
        // not counted.
        rowOffset = whiteFirst ? row.nextClearBit(rowOffset) : row.nextSetBit(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        boolean isWhite = whiteFirst;
        for (int x = rowOffset; x < width; x++) {
            if (row.get(x) != isWhite) {
                // The pixel continues the current run, so only that run's counter grows.
                counters[counterPosition]++;
            } else {
                // Every counter is filled, so the whole pattern can be scored at this color
                // change.
                if (counterPosition == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
                        return new int[]{patternStart, x};
                    }
                    // On a failed match the window slides by two runs, so the next candidate
                    // starts on the same color and the pattern's colors stay aligned.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                // The pixel that ended the previous run is the first pixel of the new run.
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // Reached when the row ends with no match, including when the row ends partway through a
        // candidate.
        throw PreallocatedException.getInstance();
    }

    /**
     * Reads one digit at rowOffset: the index in patterns of the closest match.
     *
     * @param counters takes the widths of the digit's four runs
     */
    static int decodeDigit(BitVector row, int[] counters, int rowOffset, int[][] patterns)
            throws PreallocatedException {
        // Fills counters with the widths of the four runs that start at rowOffset.
        recordPattern(row, rowOffset, counters);
        // Starting at the average limit means only patterns below it can win. When two tie, the
        // earlier index is kept because the comparison is strict.
        float bestVariance = MAX_AVG_VARIANCE;
        int bestMatch = -1;
        for (int i = 0; i < patterns.length; i++) {
            float variance = patternMatchVariance(counters, patterns[i], MAX_INDIVIDUAL_VARIANCE);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        // No pattern came under the limit, so the digit cannot be read.
        if (bestMatch < 0) {
            throw PreallocatedException.getInstance();
        }
        return bestMatch;
    }
}
