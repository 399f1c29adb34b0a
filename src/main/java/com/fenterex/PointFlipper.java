/*
 * When built as mirrored, swaps the first and third result points in place; otherwise the points
 * are left untouched.
 */
package com.fenterex;

/**
 * Encapsulates logic that can flip Barcode points
 */
public final class PointFlipper {

  private final boolean mirrored;

  PointFlipper(boolean mirrored) {
    this.mirrored = mirrored;
  }

  public void flipPoints(ResultPoint[] points)
  {
    if (mirrored)
    {
      // Null arrays and arrays with fewer than three points are left as they are.
      if (points == null || points.length < 3){
        return;
      }
      ResultPoint temp = points[0];
      points[0] = points[2];
      points[2] = temp;
    }
  }

}
