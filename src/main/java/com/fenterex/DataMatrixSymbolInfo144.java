/*
 * Overrides both block methods because its data codewords are not split evenly: there are ten
 * blocks, indexes 0 to 8 hold 156 codewords and index 9 holds 155.
 */
package com.fenterex;

final class DataMatrixSymbolInfo144 extends DataMatrixSymbolInfo {

    DataMatrixSymbolInfo144() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public int getInterleavedBlockCount() {
        return 10;
    }

    @Override
    public int getDataLengthForInterleavedBlock(int index) {
        return (index <= 8) ? 156 : 155;
    }
}
