package com.fenterex;

public class IndexedRange extends ChunkHeader {
    public IndexedRange(int i, int i2) {
        super(0, i, i2);
    }

    public IndexedRange(int i, int i2, long j) {
        super(i, i2, j);
    }
}
