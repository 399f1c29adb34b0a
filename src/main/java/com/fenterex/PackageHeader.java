/*
 * Chunk header with type code 512 that holds a package id, name, size and type, each number stored
 * as a 32-bit int.
 */
package com.fenterex;

public class PackageHeader extends ChunkHeader {
    private int id;
    private int size;
    private int type;
    private String name;

    public PackageHeader(int headerSize, long chunkSize) {
        super(512, headerSize, chunkSize);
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

    public long getId() {
        // The id is stored signed but read back unsigned, so 0xFFFFFFFF comes back as 4294967295,
        // not -1.
        return NumberConverter.toLong(this.id);
    }

    public void setId(long id) {
        this.id = (int) id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
