package com.fenterex;

public abstract class UpcEanReaderBase extends OneDimensionalWriter {

    @Override
    public int getHeight() {
        return BitStreamUtil.GUARD_PATTERN.length;
    }
}
