package com.fenterex;

public class UnsignedField extends ChunkHeader {

    private int value;

    public UnsignedField(int startPos, int endPos) {
        super(2, startPos, endPos);
    }

    public long getValue() {
        return NumberConverter.toLong(value);
    }

    public void setValue(long value) {
        this.value = (int) value;
    }

}
