/*
 * Matches a sample of 8 bar and space widths to a symbol pattern. It first snaps the widths onto a
 * 17-module grid and accepts the resulting bits if CodewordTable knows them. Otherwise it picks
 * the table symbol whose precomputed width ratios are nearest by squared error.
 */
package com.fenterex;

final class PatternMatcher {
    /**
     * One row per symbol, holding each of its 8 widths as a fraction of 17 modules.
     */
    private static final float[][] patternWeights = new float[CodewordTable.symbols.length][8];

    // Precomputes the normalized bar widths of every symbol pattern
    static {
        for (int row = 0; row < CodewordTable.symbols.length; row++) {
            int pattern = CodewordTable.symbols[row];
            int currentBit = pattern & 1;
            for (int col = 0; col < 8; col++) {
                float width = 0.0f;
                int bit;
                // Counts a run of equal bits from the low end. Runs are read least significant
                // first, so they fill columns from the last one back; for example, a run of 3
                // becomes 3/17.
                while (true) {
                    bit = pattern & 1;
                    if (bit != currentBit) {
                        break;
                    }
                    width += 1.0f;
                    pattern >>= 1;
                }
                patternWeights[row][8 - col - 1] = width / 17.0f;
                currentBit = bit;
            }
        }
    }

    static int matchPattern(int[] moduleWidths) {
        int decoded;
        float sum = MathUtils.sum(moduleWidths);
        int[] bitCounts = new int[8];
        int covered = 0;
        int barIndex = 0;
        // Each of the 17 modules goes to the bar whose running sum covers the module's centre at
        // sum/34 + i*sum/17. For example, with sum 34 the centres fall at 1, 3, 5 and so on.
        for (int i = 0; i < 17; i++) {
            if (moduleWidths[barIndex] + covered <= sum / 34.0f + i * sum / 17.0f) {
                covered += moduleWidths[barIndex];
                barIndex++;
            }
            bitCounts[barIndex] = bitCounts[barIndex] + 1;
        }
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < bitCounts[i]; j++) {
                // Even indices are bars, written as 1 bits, and odd indices are spaces, written as
                // 0 bits. This rebuilds the pattern from its most significant bit down.
                bits = (bits << 1) | (i % 2 == 0 ? 1 : 0);
            }
        }
        int pattern = (int) bits;
        int codeword = CodewordTable.getCodeword(pattern);
        if (codeword != -1) {
            decoded = pattern;
        } else {
            decoded = -1;
        }
        if (decoded != -1) {
            return decoded;
        }
        // Falls back to the symbol with the smallest squared width error
        int total = MathUtils.sum(moduleWidths);
        float[] ratios = new float[8];
        for (int i = 0; i < 8; i++) {
            ratios[i] = (float) moduleWidths[i] / total;
        }
        float bestError = Float.MAX_VALUE;
        int bestSymbol = -1;
        for (int row = 0; row < patternWeights.length; row++) {
            float[] weights = patternWeights[row];
            float error = 0.0f;
            for (int col = 0; col < 8; col++) {
                float diff = weights[col] - ratios[col];
                error += diff * diff;
                // Stops summing a row once its error can no longer beat the best, skipping the
                // remaining columns.
                if (error >= bestError) {
                    break;
                }
            }
            if (error < bestError) {
                bestSymbol = CodewordTable.symbols[row];
                bestError = error;
            }
        }
        // Stays -1 only when no row scores below Float.MAX_VALUE, such as with an empty table.
        return bestSymbol;
    }
}
