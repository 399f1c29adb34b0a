/*
 * Pairs a Data Matrix version number with its block layout. A version's data capacity is the sum
 * of count times dataCodewords over its ECBlocks; for example, ECBlock(2, 5) alone gives 10 data
 * codewords, each block followed by ecCodewords error-correction codewords. All fields are final
 * and set only in the constructors.
 */
package com.fenterex;

/**
 * A Data Matrix symbol size: its version number and how its codewords split into
 * error-corrected blocks.
 */
final class SymbolVersion {

    private final int versionNumber;
    private final ErrorCorrectionBlocks ecBlocks;

    SymbolVersion(int versionNumber, ErrorCorrectionBlocks ecBlocks) {
        this.versionNumber = versionNumber;
        this.ecBlocks = ecBlocks;
    }

    int getVersionNumber() {
        return versionNumber;
    }

    ErrorCorrectionBlocks getECBlocks() {
        return ecBlocks;
    }

    /** The error correction codewords of each block, and the groups of blocks. */
    static final class ErrorCorrectionBlocks {
        private final int ecCodewords;
        private final ECBlock[] blocks;

        /**
         * The varargs array is stored as it is, not copied, and getBlocks returns that same array.
         */
        ErrorCorrectionBlocks(int ecCodewords, ECBlock... blocks) {
            this.ecCodewords = ecCodewords;
            this.blocks = blocks;
        }

        /**
         * The error-correction codeword count for one block; every block in the version uses the
         * same count.
         */
        int getECCodewords() {
            return ecCodewords;
        }

        ECBlock[] getBlocks() {
            return blocks;
        }
    }

    /** count blocks of dataCodewords data codewords each. */
    static final class ECBlock {
        private final int count;
        private final int dataCodewords;

        ECBlock(int count, int dataCodewords) {
            this.count = count;
            this.dataCodewords = dataCodewords;
        }

        int getCount() {
            return count;
        }

        int getDataCodewords() {
            return dataCodewords;
        }
    }
}
