/*
 * Wraps another LuminanceSource and reports each luminance value v as 255 − v. Sizes and rotation
 * support come from the wrapped source, rotation re-wraps the rotated source, and invert unwraps.
 */
package com.fenterex;

public final class InvertedLuminanceSource extends LuminanceSource {

  private final LuminanceSource source;

  public InvertedLuminanceSource(LuminanceSource source) {
    super(source.getWidth(), source.getHeight());
    this.source = source;
  }
  @Override
  public byte[] getRow(int y, byte[] row) {
    byte[] sourceRow = source.getRow(y, row);
    int width = getWidth();
    for (int i = 0; i < width; i++) {
      // & 0xFF reads the signed byte as 0 to 255, so 16 becomes 239; the array returned by the
      // wrapped source is changed in place.
      sourceRow[i] = (byte) (255 - (sourceRow[i] & 0xFF));
    }
    return sourceRow;
  }
  @Override
  public byte[] getMatrix() {
    byte[] matrix = source.getMatrix();
    int length = getWidth() * getHeight();
    // A new array holds the result, so the wrapped source's matrix is left unchanged.
    byte[] invertedMatrix = new byte[length];
    for (int i = 0; i < length; i++) {
      invertedMatrix[i] = (byte) (255 - (matrix[i] & 0xFF));
    }
    return invertedMatrix;
  }
  @Override
  public boolean isRotateSupported() {
    return source.isRotateSupported();
  }
  @Override
  public LuminanceSource rotateCounterClockwise() {
    return new InvertedLuminanceSource(source.rotateCounterClockwise());
  }

  @Override
  public LuminanceSource invert() {
    // Inverting again returns the wrapped source itself rather than adding another layer.
    return source;
  }
}
