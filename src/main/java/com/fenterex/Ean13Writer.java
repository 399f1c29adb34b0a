/*
 * Turns a 13-digit EAN-13 string into its 95-module bar pattern, and limits the inherited
 * matrix-building encode to the EAN_13 format. The boolean encode checks the length and the check
 * digit. It then lays out the start guard, the six left digits with their L or G set chosen by the
 * first digit, the centre guard, the six right digits and the end guard. The pattern tables and
 * the checksum test come from UpcEanReader and Ean13Reader. OneDimensionalWriter.appendPattern
 * writes each run and returns its width, and that width advances the write position.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

import java.util.Map;

public final class Ean13Writer extends UpcEanWriter {

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) {
        // Any format other than EAN_13 is rejected before the inherited encode runs.
        if (format != BarcodeFormat.EAN_13) {
            throw new IllegalArgumentException(NativeLoader.decode(new byte[]{}, new byte[]{}) + format);
        }
        return super.encode(contents, format, width, height, hints);
    }


    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        // Input must have exactly 13 characters, check digit included; 12-digit input is rejected,
        // not completed.
        if (length != 13) {
            throw new IllegalArgumentException(NativeLoader.decode(new byte[]{}, new byte[]{}) + length);
        }
        // A false checksum result and a ChecksumException both end as IllegalArgumentException.
        try {
            if (!UpcEanReader.isValidChecksum(contents)) {
                throw new IllegalArgumentException(NativeLoader.decode(new byte[]{}, new byte[]{}));
            }
        } catch (ChecksumException checksumException) {
            throw new IllegalArgumentException(NativeLoader.decode(new byte[]{}, new byte[]{}));
        }
        // The first digit gets no bars of its own; it only selects the parity pattern of the left
        // half.
        int firstDigit = Integer.parseInt(contents.substring(0, 1));
        int parities = Ean13Reader.FIRST_DIGIT_PARITY[firstDigit];
        // 95 modules = 3 for the start guard + 6 × 7 for the left digits + 5 for the centre guard
        // + 6 × 7 for the right digits + 3 for the end guard.
        boolean[] result = new boolean[95];
        int pos = OneDimensionalWriter.appendPattern(result, 0, UpcEanReader.GUARD_PATTERN, true);
        for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // Bit 6 - i of parities sets the pattern set of character i, so bit 5 governs the
            // second character and bit 0 the seventh. A set bit adds 10 and picks the G entry, so
            // a 4 becomes index 14 of LEFT_PATTERNS.
            if (((parities >> (6 - i)) & 1) == 1) {
                digit += 10;
            }
            pos += OneDimensionalWriter.appendPattern(result, pos, UpcEanReader.LEFT_PATTERNS[digit], false);
        }
        // The centre guard is written starting with a space (false), while the right-half digits
        // and the end guard start with a bar (true).
        int pos2 = pos + OneDimensionalWriter.appendPattern(result, pos, UpcEanReader.MIDDLE_PATTERN, false);
        for (int i2 = 7; i2 <= 12; i2++) {
            int digit2 = Integer.parseInt(contents.substring(i2, i2 + 1));
            pos2 += OneDimensionalWriter.appendPattern(result, pos2, UpcEanReader.RIGHT_PATTERNS[digit2], true);
        }
        OneDimensionalWriter.appendPattern(result, pos2, UpcEanReader.GUARD_PATTERN, true);
        return result;
    }

}
