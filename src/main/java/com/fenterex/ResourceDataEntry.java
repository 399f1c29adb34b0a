package com.fenterex;

public class ResourceDataEntry extends ChunkHeader {
    private byte dataByte;
    private int intValue;

    public ResourceDataEntry(int start, long metadata) {
        super(514, start, metadata);
    }

    public int getIntValue() {
        return this.intValue;
    }

    public void setIntValue(long intValue) {
        this.intValue = NumberConverter.toInt(intValue);
    }

    public short getByteValue() {
        return (short) (this.dataByte & 255);
    }

    public void setByteValue(short shortValue) {
        this.dataByte = (byte) shortValue;
    }
}
