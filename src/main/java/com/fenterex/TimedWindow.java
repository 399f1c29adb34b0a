package com.fenterex;

public class TimedWindow extends ChunkHeader {
    public TimedWindow(int chunkType, int headerSize, long chunkSize) {
        super(chunkType, headerSize, chunkSize);
    }
}
