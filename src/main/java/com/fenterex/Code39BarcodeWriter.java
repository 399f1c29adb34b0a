/*
 * Turns a string of up to 80 supported characters into Code 39 bar and space modules. The
 * one-dimensional encode first sizes the output array. It then writes the start pattern, followed
 * by each character's pattern with a one-module gap after it, and finally the stop pattern. Within
 * each nine-element pattern, bars and spaces alternate starting with a bar.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

import java.util.Map;

/**
 * Encodes text as a Code 39 barcode.
 */
public final class Code39BarcodeWriter extends OneDimensionalWriter {

    @Override
    public BitMatrix encode(String contents,
                                BarcodeFormat format,
                                int width,
                                int height,
                                Map<EncodeHintType, ?> hints) {
        // Only CODE_39 is accepted, and any other format throws before the work is delegated to
        // the parent encoder.
        if (format != BarcodeFormat.CODE_39) {
            throw new IllegalArgumentException(NativeLoader.decodeString(new byte[]{}, new byte[]{}) + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if (length > 80) {
            throw new IllegalArgumentException(
                    NativeLoader.decodeString(new byte[]{}, new byte[]{}) + length);
        }

        int[] widths = new int[9];
        // 25 covers the start pattern, the gap after it and the stop pattern. length adds one gap
        // module per character, and the loop then adds each character's own pattern width.
        int codeWidth = 25 + length;
        for (int i = 0; i < length; i++) {
            // A character's position in the lookup string picks its pattern. A character not found
            // there throws, so the second loop never meets an unknown character.
            int indexInString = NativeLoader.decodeString(new byte[]{}, new byte[]{}).indexOf(contents.charAt(i));
            if (indexInString < 0) {
                throw new IllegalArgumentException(NativeLoader.decodeString(new byte[]{}, new byte[]{}) + contents);
            }
            expandWidths(Code39Table.patterns[indexInString], widths);
            for (int width : widths) {
                codeWidth += width;
            }
        }
        boolean[] result = new boolean[codeWidth];
        expandWidths(Code39Table.startStopPattern, widths);
        int pos = appendPattern(result, 0, widths, true);
        int[] narrowWhite = { 1 };
        pos += appendPattern(result, pos, narrowWhite, false);
        //append next char to barcode
        for (int i = 0; i < contents.length(); i++) {
            int indexInString = NativeLoader.decodeString(new byte[]{}, new byte[]{}).indexOf(contents.charAt(i));
            expandWidths(Code39Table.patterns[indexInString], widths);
            pos += appendPattern(result, pos, widths, true);
            pos += appendPattern(result, pos, narrowWhite, false);
        }
        expandWidths(Code39Table.startStopPattern, widths);
        appendPattern(result, pos, widths, true);
        return result;
    }

    /**
     * Each of the nine low bits, most significant first, becomes one element width: a set bit
     * gives 2 modules and a clear bit gives 1. For example 0b000110100 yields 1,1,1,2,2,1,2,1,1,
     * which totals 12.
     */
    private static void expandWidths(int pattern, int[] widths) {
        for (int i = 0; i < 9; i++) {
            int value = 1;
            int mask = 1 << (8 - i);
            boolean isWide = (pattern & mask) != 0;
            if (isWide) {
                value++;
            }
            widths[i] = value;
        }
    }
}
