/*
 * Encodes text as Code 93 modules: the start pattern, one 9-module pattern per character, two
 * check characters, the stop pattern and a final bar. The BitMatrix overload checks the format and
 * then delegates to OneDimensionalWriter. Characters and check values select Code93Table.PATTERNS
 * by their position in a character list, and pattern 47 is the start/stop pattern.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

import java.util.Map;

/**
 * <p>This class renders Code 93 as {@code boolean[]}.</p>
 */
public class Code93BarcodeWriter extends OneDimensionalWriter {


  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {
    if (format != BarcodeFormat.CODE_93) {
      // Any format other than CODE_93 is rejected before rendering.
      throw new IllegalArgumentException(NativeLoader.decodeString(new byte[]{}, new byte[]{}) + format);
    }
    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public boolean[] encode(String contents) {
    int length = contents.length();
    // Input longer than 80 characters is rejected.
    if (length > 80) {
      throw new IllegalArgumentException(
          NativeLoader.decodeString(new byte[]{}, new byte[]{}) +
          length);
    }

    int[] widths = new int[9];
    // Every symbol is 9 modules: the contents plus start, stop and two checks, plus 1 for the
    // termination bar; for example, 3 characters give (3+4)*9+1 = 64.
    boolean[] result = new boolean[(contents.length() + 2 + 2) * 9 + 1];
    expandPattern(Code93Table.PATTERNS[47], widths);
    int pos = appendPattern(result, 0, widths);
    for (int i = 0; i < length; i++) {
      // The character's position in the list is the pattern index and also its value for the
      // checksums.
      int indexInString = NativeLoader.decodeString(new byte[]{}, new byte[]{}).indexOf(contents.charAt(i));
      expandPattern(Code93Table.PATTERNS[indexInString], widths);
      pos += appendPattern(result, pos, widths);
    }

    // Compute the checksums
    int check1 = checksum(contents, 20);
    expandPattern(Code93Table.PATTERNS[check1], widths);
    pos += appendPattern(result, pos, widths);
    // The first check character is appended to contents before the second checksum, so the second
    // check covers it.
    contents += NativeLoader.decodeString(new byte[]{}, new byte[]{}).charAt(check1);
    int check2 = checksum(contents, 15);
    expandPattern(Code93Table.PATTERNS[check2], widths);
    pos += appendPattern(result, pos, widths);
    expandPattern(Code93Table.PATTERNS[47], widths); // add final terminator
    pos += appendPattern(result, pos, widths);
    result[pos] = true; // termination bar, 1 module wide
    return result;
  }

  private static int checksum(String contents, int maxWeight) {
    // Weights run 1, 2, ... from the last character and wrap back to 1 after maxWeight; for
    // example, values 1 then 2 give 2*1 + 1*2 = 4, and the sum is taken mod 47.
    int weight = 1;
    int total = 0;
    for (int i = contents.length() - 1; i >= 0; i--) {
      int indexInString = NativeLoader.decodeString(new byte[]{}, new byte[]{}).indexOf(contents.charAt(i));
      total += indexInString * weight;
      if (++weight > maxWeight) {
        weight = 1;
      }
    }
    return total % 47;
  }

  protected static int appendPattern(boolean[] target,
                                        int pos,
                                        int[] pattern) {
    for (int bit : pattern) {
      target[pos++] = bit != 0;
    }
    // Always reports 9 modules written, the fixed Code 93 symbol width.
    return 9;
  }

  private static void expandPattern(int compressedPattern, int[] output) {
    for (int i = 0; i < 9; i++) {
      // Bit 8 is the first module; for example, 0b100000000 sets only output[0].
      int mask = 1 << (8 - i);
      output[i] = (compressedPattern & mask) == 0 ? 0 : 1;
    }
  }

}
