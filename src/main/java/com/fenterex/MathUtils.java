/*
 * Static numeric helpers: Euclidean distance for float or int coordinates, half-away-from-zero
 * rounding, and the sum of an int array.
 */
package com.fenterex;

/**
 * General math-related and numeric utility functions.
 */
public final class MathUtils {

  /**
   * 计算a,b间的欧氏距离
   */
  public static float distance(float aX, float aY, float bX, float bY) {
    float xDiff = aX - bX;
    float yDiff = aY - bY;
    return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
  }

  /**
   * 计算a,b距离
   */
  public static float distance(int aX, int aY, int bX, int bY) {
    int xDiff = aX - bX;
    int yDiff = aY - bY;
    return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
  }

  /**
   * 四舍五入为最接近的整数
   */
  public static int round(float d) {
    // Adds ±0.5 and then truncates toward zero, so 2.5 gives 3 and -2.5 gives -3.
    return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
  }


  public static int sum(int[] array) {
    int count = 0;
    for (int a : array) {
      count += a;
    }
    return count;
  }

}
