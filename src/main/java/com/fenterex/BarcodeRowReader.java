/*
 * Holds reusable count and score arrays for row-based barcode decoding, plus static helpers that
 * adjust, match and check counts. The getters return the same array instances on every call, so
 * one caller's writes are seen by later callers.
 */
package com.fenterex;

public abstract class BarcodeRowReader extends AbstractBarcodeReader {

  private final int[] digitCounts;
  private final int[] patternCounts;
  private final float[] digitScores;
  private final float[] stepScores;
  private final int[] leftCounts;
  private final int[] rightCounts;

  protected BarcodeRowReader() {
    digitCounts = new int[4];
    patternCounts = new int[8];
    digitScores = new float[4];
    stepScores = new float[4];
    leftCounts = new int[patternCounts.length / 2];
    rightCounts = new int[patternCounts.length / 2];
  }

  /**
   * Ties keep the earlier index because the test is strict: scores {0.1, 0.5, 0.5} bump counts[1].
   * Only the first counts.length scores are read.
   */
  protected static void incrementMaxIndex(int[] counts, float[] scores) {
    int maxIndex = 0;
    float maxScore = scores[0];
    for (int i = 1; i < counts.length; i++) {
      float score = scores[i];
      if (score > maxScore) {
        maxIndex = i;
        maxScore = score;
      }
    }
    counts[maxIndex]++;
  }

  /**
   * Returns the first pattern in array order whose variance is below 0.2F, not the lowest one.
   * With no match it throws the shared exception instance.
   */
  protected static int decodeDigit(int[] counts, int[][] patterns) throws PreallocatedException {
    for (int i = 0; i < patterns.length; i++) {
      if (patternMatchVariance(counts, patterns[i], 0.45F) < 0.2F) {
        return i;
      }
    }
    throw PreallocatedException.getInstance();
  }

  /**
   * Despite the local names, this finds the lowest score, taking the earliest on ties, and
   * decrements that count.
   */
  protected static void decrementMinIndex(int[] counts, float[] scores) {
    int maxIndex = 0;
    float maxScore = scores[0];
    for (int i = 1; i < counts.length; i++) {
      float score = scores[i];
      if (score < maxScore) {
        maxIndex = i;
        maxScore = score;
      }
    }
    counts[maxIndex]--;
  }

  /**
   * Counts {5, 5, 1, 1} give 10/12 ≈ 0.83, inside the range, and 5 < 1*10, so the result is true.
   * All zeros give NaN, which fails the range test.
   */
  protected static boolean isPatternValid(int[] counts) {
    boolean z = false;
    int firstTwo = counts[0] + counts[1];
    float patternSize = (float) firstTwo / (counts[2] + firstTwo + counts[3]);
    if (patternSize >= 0.7916667f && patternSize <= 0.89285713f) {
      int max = Integer.MIN_VALUE;
      int min = Integer.MAX_VALUE;
      for (int counter : counts) {
        if (counter > max) {
          max = counter;
        }
        if (counter < min) {
          min = counter;
        }
      }
      if (max < min * 10) {
        z = true;
      }
    }
    return z;
  }

  protected final float[] getStepScores() {
    return stepScores;
  }

  protected final float[] getDigitScores() {
    return digitScores;
  }

  protected final int[] getLeftCounts() {
    return leftCounts;
  }

  protected final int[] getRightCounts() {
    return rightCounts;
  }

  protected final int[] getPatternCounts() {
    return patternCounts;
  }

  protected final int[] getDigitCounts() {
    return digitCounts;
  }

}
