package com.fenterex;

public class ChunkHeader {
    private int type,headerSize;
    private int chunkSize;

    public ChunkHeader(int type, int headerSize, long chunkSize) {
        this.type = type;
        this.headerSize = headerSize;
        this.chunkSize = NumberConverter.toInt(chunkSize);
    }

    public int getType() {
        return type;
    }

    public int getBodySize() {
        return chunkSize - headerSize;
    }

    public int getHeaderSize() {
        return headerSize;
    }
}
