package com.fenterex;

public abstract class UpcEanReaderBase extends OneDimensionalWriter {

    @Override
    public int getHeight() {
        return SourceData.pixels.length;
    }
}
