/*
 * Decides Data Matrix encodation switches by estimating, character by character, how many
 * codewords each of the six encodations would need for the rest of the message. The estimates are
 * fractional codeword counts, compared after rounding up into an int array. lookAheadMode wraps
 * lookAhead. When the estimate keeps X12 or EDIFACT, it also requires the next few characters to
 * fit that set, and falls back to ASCII otherwise.
 */
package com.fenterex;

/**
 * Data Matrix high-level encoding helpers: the refusal of a character an encodation
 * cannot take, and the look-ahead that picks the encodation for the rest of a message.
 * Encodations: 0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base 256.
 */
final class HighLevelEncoder {

    private HighLevelEncoder() {
    }

    /**
     * Always throws; the message shows the character and its hex code, such as (0xe9) for 'é'.
     */
    static void illegalCharacter(char c) {
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + Integer.toHexString(c) + ')');
    }

    /**
     * The encodation the look-ahead of ISO/IEC 16022 (annex P) chooses for the message
     * from startpos on, when currentMode is in use.
     */
    static int lookAheadMode(CharSequence msg, int startpos, int currentMode) {
        int newMode = lookAhead(msg, startpos, currentMode);
        if (newMode == currentMode && (currentMode == 3 || currentMode == 4)) {
            // X12 needs the next triplet, EDIFACT the next four characters, in its own set
            int endpos = Math.min(startpos + (currentMode == 3 ? 3 : 4), msg.length());
            for (int i = startpos; i < endpos; i++) {
                char c = msg.charAt(i);
                if (currentMode == 3 ? !isNativeX12(c) : (c < ' ' || c > '^')) {
                    return 0;
                }
            }
        }
        return newMode;
    }

    private static int lookAhead(CharSequence msg, int startpos, int currentMode) {
        // With nothing left to examine, the current encodation stays.
        if (startpos >= msg.length()) {
            return currentMode;
        }
        float[] counts;
        if (currentMode == 0) {
            // Counts start at the cost of switching: nothing for ASCII, 1 for C40, Text, X12 and
            // EDIFACT, and 1.25 for Base 256.
            counts = new float[] {0, 1, 1, 1, 1, 1.25f};
        } else {
            // From any other encodation, the current one costs 0 and every other mode one more
            // than from ASCII; in Text this gives {1, 2, 0, 2, 2, 2.25}.
            counts = new float[] {1, 2, 2, 2, 2, 2.25f};
            counts[currentMode] = 0;
        }
        int[] n = new int[6];
        int processed = 0;
        while (true) {
            // The end of the message was reached before any decision, so the rounded totals
            // decide.
            if (startpos + processed == msg.length()) {
                int min = ceilAll(counts, n);
                // ASCII wins every tie with it.
                if (n[0] == min) {
                    return 0;
                }
                int minCount = 0;
                for (int count : n) {
                    if (count == min) {
                        minCount++;
                    }
                }
                // A unique minimum is searched in the order Base 256, EDIFACT, Text, X12. If none
                // of these holds it, or several modes tie, C40 is chosen.
                if (minCount == 1) {
                    for (int mode : new int[] {5, 4, 2, 3}) {
                        if (n[mode] == min) {
                            return mode;
                        }
                    }
                }
                return 1;
            }

            char c = msg.charAt(startpos + processed);
            processed++;
            // Extended characters are 128–255; ASCII needs an upper shift for them, which is why
            // they cost 2 codewords.
            boolean extended = c >= 128 && c <= 255;
            if (c >= '0' && c <= '9') {
                // Two digits pack into one ASCII codeword, so each digit adds a half. A non-digit
                // first rounds any half up, so "1A" costs 0.5 and then ceil(0.5) + 1 = 2.
                counts[0] += 0.5f;
            } else {
                counts[0] = (float) Math.ceil(counts[0]) + (extended ? 2 : 1);
            }
            boolean nativeC40 = c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
            boolean nativeText = c == ' ' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z');
            // Three C40, Text or X12 values fit in two codewords, so a native character costs 2/3,
            // and shifted or extended ones cost more. EDIFACT packs four values into three
            // codewords, hence 3/4.
            counts[1] += nativeC40 ? 2f / 3 : extended ? 8f / 3 : 4f / 3;
            counts[2] += nativeText ? 2f / 3 : extended ? 8f / 3 : 4f / 3;
            counts[3] += isNativeX12(c) ? 2f / 3 : extended ? 13f / 3 : 10f / 3;
            counts[4] += (c >= ' ' && c <= '^') ? 3f / 4 : extended ? 17f / 4 : 13f / 4;
            counts[5]++;

            // Decisions start only after at least four characters have been weighed.
            if (processed >= 4) {
                ceilAll(counts, n);
                // ASCII must be strictly cheaper than all five others.
                if (below(n, n[0], 1, 2, 3, 4, 5)) {
                    return 0;
                }
                // Base 256 wins when it is cheaper than ASCII, or when even one codeword more
                // would still be below C40, Text, X12 and EDIFACT. The later tests use the same +1
                // margin against their rivals.
                if (n[5] < n[0] || below(n, n[5] + 1, 1, 2, 3, 4)) {
                    return 5;
                }
                if (below(n, n[4] + 1, 0, 1, 2, 3, 5)) {
                    return 4;
                }
                if (below(n, n[2] + 1, 0, 1, 3, 4, 5)) {
                    return 2;
                }
                if (below(n, n[3] + 1, 0, 1, 2, 4, 5)) {
                    return 3;
                }
                // C40 only has to beat ASCII, Text, EDIFACT and Base 256 by the margin, and is
                // then weighed against X12 directly. If C40 costs more than X12, scanning goes on.
                if (below(n, n[1] + 1, 0, 2, 4, 5)) {
                    if (n[1] < n[3]) {
                        return 1;
                    }
                    if (n[1] == n[3]) {
                        // X12 wins when a segment terminator or separator follows in X12's set
                        for (int p = startpos + processed + 1; p < msg.length(); p++) {
                            char tc = msg.charAt(p);
                            if (tc == '\r' || tc == '*' || tc == '>') {
                                return 3;
                            }
                            if (!isNativeX12(tc)) {
                                break;
                            }
                        }
                        return 1;
                    }
                }
            }
        }
    }

    /**
     * X12's own set is carriage return, '*', '>', space, digits and capital letters.
     */
    private static boolean isNativeX12(char c) {
        return c == '\r' || c == '*' || c == '>' || c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    /** Rounds every count up into n; returns the smallest. */
    private static int ceilAll(float[] counts, int[] n) {
        // Rounding up counts a partial codeword as a whole one, so 2.25 becomes 3.
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < 6; i++) {
            n[i] = (int) Math.ceil(counts[i]);
            min = Math.min(min, n[i]);
        }
        return min;
    }

    /** Whether value is below the counts of every one of the modes. */
    private static boolean below(int[] n, int value, int... modes) {
        // With no modes given this returns true.
        for (int mode : modes) {
            if (value >= n[mode]) {
                return false;
            }
        }
        return true;
    }
}
