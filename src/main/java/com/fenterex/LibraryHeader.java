/*
 * Chunk header with type code 515 that also carries an entry count.
 */
package com.fenterex;

public class LibraryHeader extends ChunkHeader {
    private int count;

    public LibraryHeader(int headerSize, long chunkSize) {
        super(515, headerSize, chunkSize);
    }

    public int getCount() {
        return count;
    }

    public void setCount(long count) {
        // Keeps only the low 32 bits of the count.
        this.count = NumberConverter.toInt(count);
    }
}
