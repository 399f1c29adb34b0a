package com.fenterex;

final class DataMatrixSymbolInfo144 extends DataMatrixSymbolInfo {

    DataMatrixSymbolInfo144() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public int getRetryLimit() {
        return 10;
    }

    @Override
    public int getCodeForLevel(int level) {
        return (level <= 8) ? 156 : 155;
    }
}
