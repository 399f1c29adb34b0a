/*
 * Describes one Data Matrix symbol size and splits its data codewords into interleaved
 * Reed-Solomon blocks of equal length, unless a subclass overrides the two block methods.
 */
package com.fenterex;

/**
 * One Data Matrix symbol size: its data and error codewords, matrix size, data regions,
 * and the data and error codewords of each interleaved Reed-Solomon block.
 */
class DataMatrixSymbolInfo {

    final boolean rectangular;
    final int dataCapacity;
    final int errorCodewords;
    final int matrixWidth;
    final int matrixHeight;
    final int dataRegions;
    final int rsBlockData;
    final int rsBlockError;

    DataMatrixSymbolInfo(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth,
                   int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        this.rectangular = rectangular;
        this.dataCapacity = dataCapacity;
        this.errorCodewords = errorCodewords;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }

    /**
     * @return the number of interleaved blocks
     */
    public int getInterleavedBlockCount() {
        // This is integer division, so dataCapacity must be a multiple of a nonzero rsBlockData;
        // for example, 24 data codewords with rsBlockData 12 give 2 blocks.
        return dataCapacity / rsBlockData;
    }

    /**
     * @return the data codewords of the block at the given index
     */
    public int getDataLengthForInterleavedBlock(int index) {
        // Every block has the same length here, so index is ignored and is never range-checked.
        return rsBlockData;
    }
}
