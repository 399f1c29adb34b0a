package com.fenterex;

public class TimedRange extends ChunkHeader {
    public TimedRange(int i, int i2, long j) {
        super(i, i2, j);
    }
}
