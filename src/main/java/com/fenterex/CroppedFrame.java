/*
 * Exposes a rectangular window of a larger row-major byte frame as a luminance source, copying
 * only when asked. The constructor checks the window against the frame and can mirror each window
 * row in place. getMatrix and getRow then copy out of the shared frame, using the top-left offset
 * and the full frame width as the row stride. Mirroring writes into the caller's array, so the
 * caller's frame changes too.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

public final class CroppedFrame extends LuminanceSource {

  private final byte[] matrix;
  private final int dataWidth;
  private final int top;
  private final int left;
  private final int dataHeight;

  public CroppedFrame(byte[] frame,
                      int dataWidth,
                      int dataHeight,
                      int left,
                      int top,
                      int width,
                      int height,
                      boolean reverse) {
    super(width, height);

    // Rejects a window that runs past the right or bottom edge; e.g. left 100 with width 600 on a
    // 640-wide frame fails because 700 > 640.
    if (left + width > dataWidth || top + height > dataHeight) {
      throw new IllegalArgumentException(NativeLoader.decodeString(new byte[] {},new byte[] {}));
    }

    this.matrix = frame;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;
    if (reverse) {
      reverseRows(width, height);
    }
  }

  private void reverseRows(int width, int height) {
    byte[] matrix = this.matrix;
    // rowStart is the frame index of the window's first pixel in row y, and it advances by the
    // full frame width for each row.
    for (int y = 0, rowStart = top * dataWidth + left; y < height; y++, rowStart += dataWidth) {
      // Swaps bytes in pairs from both ends up to the midpoint, so with an odd width the centre
      // byte stays put; e.g. width 5 swaps columns 0 and 4, then 1 and 3.
      int middle = rowStart + width / 2;
      for (int x1 = rowStart, x2 = rowStart + width - 1; x1 < middle; x1++, x2--) {
        byte temp = matrix[x1];
        matrix[x1] = matrix[x2];
        matrix[x2] = temp;
      }
    }
  }

  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();

    // When the window covers the whole frame, the backing array itself is returned, so writes to
    // the result alter the frame.
    if (width == dataWidth && height == dataHeight) {
      return matrix;
    }

    int area = width * height;
    byte[] matrix = new byte[area];
    int delta = top * dataWidth + left;
    // A full-width window is contiguous in memory, so one copy starting at its first row is
    // enough.
    if (width == dataWidth) {
      System.arraycopy(this.matrix, delta, matrix, 0, area);
      return matrix;
    }

    for (int y = 0; y < height; y++, delta += dataWidth) {
      System.arraycopy(this.matrix, delta, matrix, y * width, width);
    }
    return matrix;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException(NativeLoader.decodeString(new byte[] {},new byte[] {}) + y);
    }
    int width = getWidth();
    // A caller's buffer is reused when it is long enough; otherwise a new one of exactly the
    // window width is allocated.
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    // Row y of the window starts at frame row y + top, offset by left; e.g. top 10, left 4,
    // dataWidth 640 and y 2 give 12*640+4 = 7684.
    int delta = (y + top) * dataWidth + left;
    System.arraycopy(matrix, delta, row, 0, width);
    return row;
  }
}
