/*
 * Holds the raw bytes, text, byte segments and error-correction level of a symbol, with optional
 * row and column counts. Every field except the bit length and the tag is fixed at construction.
 * The getters return the references exactly as they were passed in.
 */
package com.fenterex;

import java.util.List;

public final class SegmentData {

  private final byte[] bytes;
  private int bitLength;
  private final String ecLevel;
  private final List<byte[]> byteSegments;
  private final String text;
  private final int rows;
  private final int columns;
  private Object tag;

  public SegmentData(byte[] bytes, String text, List<byte[]> byteSegments, String ecLevel) {
    // Rows and columns of -1 mark the size as unknown, which hasSize reports as false.
    this(bytes, text, byteSegments, ecLevel, -1, -1);
  }

  public SegmentData(byte[] rawBytes,
                     String text,
                     List<byte[]> byteSegments,
                     String ecLevel,
                     int rows,
                     int cols) {
    bytes = rawBytes;
    // The bit length defaults to 8 bits per byte, so 5 bytes give 40, and null bytes give 0.
    // setBitLength replaces this value.
    bitLength = rawBytes == null ? 0 : 8 * rawBytes.length;
    this.text = text;
    this.byteSegments = byteSegments;
    this.ecLevel = ecLevel;
    this.rows = rows;
    this.columns = cols;
  }

  public byte[] getBytes() {
    return bytes;
  }

  public String getText() {
    return text;
  }

  public int getColumns() {
    return columns;
  }

  public int getRows() {
    return rows;
  }

  public Object getTag() {
    return tag;
  }

  public String getEcLevel() {
    return ecLevel;
  }

  public List<byte[]> getByteSegments() {
    return byteSegments;
  }

  public void setBitLength(int bitLength) {
    this.bitLength = bitLength;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  /**
   * Returns true only when both counts are 0 or more.
   */
  public boolean hasSize() {
    return columns >= 0 && rows >= 0;
  }

  public int getBitLength() {
    return bitLength;
  }
}
