package com.fenterex;

public class LongField extends ChunkHeader {

    public LongField(int startPos, int endPos, long input) {
        super(startPos, endPos, input);
    }

}
