package com.fenterex;

public class TimedRange extends ChunkHeader {
    public TimedRange(int chunkType, int headerSize, long chunkSize) {
        super(chunkType, headerSize, chunkSize);
    }
}
