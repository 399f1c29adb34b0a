package com.fenterex;

import java.util.List;

public final class SegmentData {

  private final byte[] bytes;
  private int bitLength;
  private final String suffix;
  private final List<byte[]> chunks;
  private final String label;
  private final int rows;
  private final int columns;
  private Object tag;

  public SegmentData(byte[] bytes, String label, List<byte[]> chunks, String suffix) {
    this(bytes, label, chunks, suffix, -1, -1);
  }

  public SegmentData(byte[] rawBytes,
                     String label,
                     List<byte[]> chunks,
                     String currentEncoding,
                     int rows,
                     int cols) {
    bytes = rawBytes;
    bitLength = rawBytes == null ? 0 : 8 * rawBytes.length;
    this.label = label;
    this.chunks = chunks;
    suffix = currentEncoding;
    this.rows = rows;
    this.columns = cols;
  }

  public byte[] getBytes() {
    return bytes;
  }

  public String getLabel() {
    return label;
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

  public String getSuffix() {
    return suffix;
  }

  public List<byte[]> getChunks() {
    return chunks;
  }

  public void setBitLength(int bitLength) {
    this.bitLength = bitLength;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public boolean hasSize() {
    return columns >= 0 && rows >= 0;
  }

  public int getBitLength() {
    return bitLength;
  }
}
