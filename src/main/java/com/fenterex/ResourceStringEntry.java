package com.fenterex;

public class ResourceStringEntry extends ChunkHeader {
    private int offset;
    private int size;
    private int type;
    private String name;

    public ResourceStringEntry(int start, long metadata) {
        super(512, start, metadata);
    }

    public int getType() {
        return this.type;
    }

    public void setType(long type) {
        this.type = NumberConverter.toInt(type);
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = NumberConverter.toInt(size);
    }

    public long getOffset() {
        return NumberConverter.toLong(this.offset);
    }

    public void setOffset(long offset) {
        this.offset = (int) offset;
    }

    public void setName(String name) {
        this.name = name;
    }
}
