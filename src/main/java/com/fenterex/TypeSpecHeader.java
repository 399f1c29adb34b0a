/*
 * Header of a type-spec chunk (chunk type 514). It holds the type id in one byte and the entry
 * count as an int.
 */
package com.fenterex;

public class TypeSpecHeader extends ChunkHeader {
    private byte id;
    private int entryCount;

    public TypeSpecHeader(int headerSize, long chunkSize) {
        super(514, headerSize, chunkSize);
    }

    public int getEntryCount() {
        return this.entryCount;
    }

    public void setEntryCount(long entryCount) {
        this.entryCount = NumberConverter.toInt(entryCount);
    }

    public short getId() {
        // The masking reads the stored byte as unsigned 0-255; for example, 200 is stored as -56
        // and read back as 200.
        return (short) (this.id & 255);
    }

    public void setId(short id) {
        // Keeps only the low 8 bits, so ids above 255 wrap around.
        this.id = (byte) id;
    }
}
