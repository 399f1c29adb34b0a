/*
 * Decodes a two-digit supplemental barcode segment from one row of bits, starting where the
 * caller's start range ends. readSegment reads two digits with the shared left-pattern digit
 * decoder and records a parity bit for each digit decoded as 10 or above. It checks those bits
 * against the number modulo 4 and returns a result that carries the number as metadata along with
 * the segment's start and end points. Each instance reuses one buffer and one counter array, so
 * calls on the same instance must not overlap.
 */
package com.fenterex;

import java.util.EnumMap;

final class DigitPairReader {

    private final int[] digitsCounters;
    private final StringBuilder pairBuffer;

    DigitPairReader() {
        pairBuffer = new StringBuilder();
        digitsCounters = new int[4];
    }

    DecodeResult readSegment(int rowNumber, BitVector row, int[] startRange)
            throws PreallocatedException {
        StringBuilder result = pairBuffer;
        // The shared buffer is cleared first, so text left over from an earlier row cannot leak
        // into this result.
        result.setLength(0);
        int end = row.getSize();
        int rowOffset = startRange[1];
        int counterPosition = 0;

        int[] counters = digitsCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;

        for (int k = 0; k < 2 && rowOffset < end; k++) {
            int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.LEFT_PATTERNS);
            // A match of 10 or above is folded to its digit here and also sets that digit's parity
            // bit below.
            result.append((char) ('0' + bestMatch % 10));

            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                // The first digit sets bit 1 and the second sets bit 0, so two flagged digits give
                // 3.
                counterPosition |= 1 << (1 - k);
            }
            // Between the digits the offset skips the bars and then lands on the next space to
            // start the second digit. After the last digit it is left at the segment's end.
            if (k != 1) {
                rowOffset = row.nextSetBit(rowOffset);
                rowOffset = row.nextClearBit(rowOffset);
            }
        }

        // Fewer than two digits means the row ran out before the segment was complete.
        if (result.length() != 2) {
            throw PreallocatedException.getInstance();
        }

        // For example, "47" % 4 is 3, so both digits must have been flagged, or the read is
        // rejected.
        if (Integer.parseInt(result.toString()) % 4 != counterPosition) {
            throw PreallocatedException.getInstance();
        }
        String resultString = result.toString();
        EnumMap<DecodeField, Object> fields;
        if (resultString.length() != 2) {
            fields = null;
        } else {
            fields = new EnumMap<>(DecodeField.class);
            fields.put(DecodeField.EXTENSION_NUMBER, Integer.valueOf(resultString));
        }
        // The start point is the midpoint of the caller's start range, and the end point is the
        // offset after the last digit.
        ResultPoint[] points = {
                new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber),
                new ResultPoint(rowOffset, rowNumber)
        };

        DecodeResult decodeResult = new DecodeResult(resultString,
                null,
                
                points,
                BarcodeFormat.EXTENSION,
                System.currentTimeMillis());

        if (fields != null) {
            decodeResult.putAllMetadata(fields);
        }
        return decodeResult;
    }
}
