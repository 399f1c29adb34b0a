package com.fenterex;

public class IntSlot extends ChunkHeader {
    private int value;

    public IntSlot(int offset, long value) {
        super(515, offset, value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = NumberConverter.toInt(value);
    }
}
