/*
 * Header of the resource table chunk (chunk type 2). It holds the package count as an int and
 * gives it back widened to long through NumberConverter.toLong.
 */
package com.fenterex;

public class TableHeader extends ChunkHeader {

    private int packageCount;

    public TableHeader(int headerSize, int chunkSize) {
        super(2, headerSize, chunkSize);
    }

    public long getPackageCount() {
        return NumberConverter.toLong(packageCount);
    }

    public void setPackageCount(long packageCount) {
        // Casts straight to int, so values above the int range lose their high bits.
        this.packageCount = (int) packageCount;
    }

}
