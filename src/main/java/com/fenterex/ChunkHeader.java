/*
 * Holds a chunk's type, header size and total size, and gives the body size as their difference.
 */
package com.fenterex;

public class ChunkHeader {
    private int chunkType,headerSize;
    private int chunkSize;

    public ChunkHeader(int chunkType, int headerSize, long chunkSize) {
        this.chunkType = chunkType;
        this.headerSize = headerSize;
        // The size arrives as a long and is converted through NumberConverter.toInt.
        this.chunkSize = NumberConverter.toInt(chunkSize);
    }

    public int getChunkType() {
        return chunkType;
    }

    public int getBodySize() {
        // For example, a chunk size of 100 with an 8-byte header gives a body of 92.
        return chunkSize - headerSize;
    }

    public int getHeaderSize() {
        return headerSize;
    }
}
