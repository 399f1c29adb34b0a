/*
 * Header of a string-pool chunk (chunk type 1). It holds the string and style counts and the
 * offsets where the strings and styles begin. The long counts are narrowed to int through
 * NumberConverter.toInt, while the offsets are kept as long.
 */
package com.fenterex;

public class StringPoolHeader extends ChunkHeader {

    public StringPoolHeader(int headerSize, long chunkSize) {
        // Type 1 is fixed here, so callers supply only the header and chunk sizes.
        super(1, headerSize, chunkSize);
    }

    private int stringCount;
    private long stringsStart;
    private int styleCount;
    private long stylesStart;

    public int getStringCount() {
        return stringCount;
    }

    public long getStringsStart() {
        return stringsStart;
    }

    public long getStylesStart() {
        return stylesStart;
    }

    /**
     * Accepts a long because readers parse unsigned 32-bit values; the conversion rule is
     * NumberConverter.toInt's.
     */
    public void setStringCount(long stringCount) {
        this.stringCount = NumberConverter.toInt(stringCount);
    }

    public void setStyleCount(long styleCount) {
        this.styleCount = NumberConverter.toInt(styleCount);
    }

    public void setStylesStart(long stylesStart) {
        this.stylesStart = stylesStart;
    }

    /**
     * Stored as given, with no check against the chunk size.
     */
    public void setStringsStart(long stringsStart) {
        this.stringsStart = stringsStart;
    }
}
