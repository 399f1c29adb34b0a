package com.fenterex;

public class TimedWindow extends ChunkHeader {
    public TimedWindow(int i, int i2, long j) {
        super(i, i2, j);
    }
}
