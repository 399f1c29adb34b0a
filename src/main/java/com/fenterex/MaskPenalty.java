/*
 * Scores a QR module grid for mask selection: computePenalty adds run-length penalties from
 * runPenalty over every row and then every column, while penaltyRule3 separately counts 1011101
 * patterns that have a white stretch beside them. The white checks treat a cell equal to 1 as dark
 * and anything else as light. Both entry points only read the grid through getCells, getWidth and
 * getHeight.
 */
package com.fenterex;

/**
 * 计算掩码penalty
 */
final class MaskPenalty {

  /**
   * 计算类似定位图形 1011101 的penalty
   */
  static int penaltyRule3(ByteGrid matrix) {
    byte[][] array = matrix.getCells();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalties = 0;

    for (int y = 0; y < height; y++) {//遍历行
      for (int x = 0; x < width; x++) {//遍历列
        byte[] arrayY = array[y];
        //出现 1011101 且一侧有4个白块的特征图形，每出现1次产生40个 penalty积分
        if (x + 6 < width &&
                arrayY[x] == 1 &&
                arrayY[x + 1] == 0 &&
                arrayY[x + 2] == 1 &&
                arrayY[x + 3] == 1 &&
                arrayY[x + 4] == 1 &&
                arrayY[x + 5] == 0 &&
                arrayY[x + 6] == 1 &&
            (isWhiteRange(arrayY, x - 4, x) ||
                isWhiteRange(arrayY, x + 7, x + 11))) {
          penalties += 40;
        }
        // Same test down column x. A pattern with white on both sides still adds 40 only once per
        // direction, because the two window checks are joined with ||.
        if (y + 6 < height &&
                array[y][x] == 1 &&
                array[y + 1][x] == 0 &&
                array[y + 2][x] == 1 &&
                array[y + 3][x] == 1 &&
                array[y + 4][x] == 1 &&
                array[y + 5][x] == 0 &&
                array[y + 6][x] == 1 &&
            (isWhiteColumn(array, x, y - 4, y) ||
                isWhiteColumn(array, x, y + 7, y + 11))) {
          penalties += 40;
        }
      }
    }
    return penalties;//发现1次*40
  }

  /**
   * 计算掩码penalty score.
   */
  static int computePenalty(ByteGrid matrix) {
    int penalty = 0;
    // 计算 row runs.
    penalty += runPenalty(matrix, true);
    // 计算 column runs.
    penalty += runPenalty(matrix, false);
    return penalty;
  }

  /**
   * Helper method for {@link #computePenalty(ByteGrid)}
   */
  private static int runPenalty(ByteGrid matrix, boolean isHorizontal) {
    int top = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int right = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] array = matrix.getCells();
    int penalty = 0;

    for (int i = 0; i < top; i++) {
      int numSameBitCells = 0;
      // -1 matches no 0 or 1 cell, so the first cell of each line starts a run of 1 rather than
      // extending one.
      byte prevBit = -1;
      for (int j = 0; j < right; j++) {
        byte bit = isHorizontal ? array[i][j] : array[j][i];//提取行/列的信息
        if (bit == prevBit) {//和前一个bit的值相同
          numSameBitCells++;
        } else {//和前一个bit的值不相同，说明格式图片颜色亮度更换了
          if (numSameBitCells >= 5) {//连续5个以上相邻颜色相同，x个的penalty为3+(x-5)，
                                    //如8个连续相邻颜色相同，penalty是3+(8-5)=6
            penalty += 3 + (numSameBitCells - 5);
          }
          numSameBitCells = 1;  // 重置
          prevBit = bit;
        }
      }
      // Adds the run that is still open at the end of the line, e.g. a row ending in six equal
      // cells adds 3 + 1 = 4.
      if (numSameBitCells >= 5) {//连续5个以上相邻颜色相同，x个的penalty为3+(x-5)
        penalty += 3 + (numSameBitCells - 5);
      }
    }
    return penalty;
  }

  /**
   * 判断行内 [startInclusive, endExclusive) 范围是否没有黑块
   */
  private static boolean isWhiteRange(byte[] array, int startInclusive, int endExclusive) {
    // Both bounds are clamped to the row, so a window reaching past either edge checks only the
    // part inside it, and a window that ends up empty returns true.
    startInclusive = Math.max(startInclusive, 0);
    endExclusive = Math.min(endExclusive, array.length);
    for (int i = startInclusive; i < endExclusive; i++) {
      if (array[i] == 1) { //遇到黑块
        return false;
      }
    }
    return true;
  }

  /**
   * 判断列内 [startInclusive, endExclusive) 范围是否没有黑块
   */
  private static boolean isWhiteColumn(byte[][] array, int col, int startInclusive,
      int endExclusive) {
    startInclusive = Math.max(startInclusive, 0);
    endExclusive = Math.min(endExclusive, array.length);
    for (int i = startInclusive; i < endExclusive; i++) {
      if (array[i][col] == 1) {
        return false;
      }
    }
    return true;
  }

}
