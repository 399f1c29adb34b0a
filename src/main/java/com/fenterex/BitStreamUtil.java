package com.fenterex;

/**
 * Base of the UPC/EAN readers, with the module patterns and the check digit rule
 * that their writers share.
 */
public abstract class BitStreamUtil {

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
        for (int i = 0; i < 10; i++) {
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
            sum += ((length - 1 - i) % 2 == 1) ? 3 * digit : digit;
        }
        return sum % 10 == 0;
    }
}
