package com.fenterex;

public class IndexedRange extends ChunkHeader {
    public IndexedRange(int headerSize, int chunkSize) {
        super(0, headerSize, chunkSize);
    }

    public IndexedRange(int chunkType, int headerSize, long chunkSize) {
        super(chunkType, headerSize, chunkSize);
    }
}
