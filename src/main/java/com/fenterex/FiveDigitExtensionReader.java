/*
 * Decodes the five-digit extension that follows a UPC/EAN symbol from one row. When the first
 * digit allows it, the result also carries a formatted amount. Each digit is read with the L and G
 * patterns, and the L/G choices across the five digits must match an entry of checkDigitParities;
 * the index of that entry is the implied check digit. The weighted checksum of the digits must
 * then equal that index. The result holds the raw digits and two points on row y, plus the amount
 * as CONTENT metadata when one is made. Every failure throws the shared PreallocatedException.
 */
package com.fenterex;

import com.strings.StringDecoder;

import java.util.EnumMap;
import java.util.Map;

final class FiveDigitExtensionReader {

    /**
     * The index is the check digit and the value is the five digits' L/G pattern, with bit 4 for
     * the first digit. For example, 0x11 (first and last digit G) means check digit 3.
     */
    private static final int[] checkDigitParities = new int[]{0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05};

    /**
     * Run-width scratch for decodeDigit, zeroed at the start of each decode.
     */
    private final int[] digitBuffer;

    /**
     * Reused for every decode and cleared first, so each call overwrites the previous call's
     * digits.
     */
    private final StringBuilder digits;

    FiveDigitExtensionReader() {
        digitBuffer = new int[4];
        digits = new StringBuilder();
    }

    DecodeResult decode(int y, BitVector checkingVector, int[] startEnd) throws PreallocatedException {
        StringBuilder result = digits;
        result.setLength(0);
        int[] crops = digitBuffer;
        crops[0] = 0;
        crops[1] = 0;
        crops[2] = 0;
        crops[3] = 0;
        int end = checkingVector.getSize();
        int rowOffset = startEnd[1];
        int lgPatternFound = 0;
        // The loop stops early if the row ends; fewer than five digits are then read, and the
        // length check below throws.
        for (int x = 0; x < 5 && rowOffset < end; x++) {
            int digit = UpcEanReader.decodeDigit(checkingVector, crops, rowOffset, UpcEanReader.LEFT_PATTERNS);
            // G patterns decode as 10–19, so % 10 gives the digit itself.
            result.append((char) (digit % 10 + '0'));
            for (int cItem : crops) {
                rowOffset += cItem;
            }
            if (digit >= 10) {
                // Bit 4 - x marks a G digit: the first digit sets bit 4 and the last sets bit 0.
                lgPatternFound |= 1 << (4 - x);
            }
            // The separator between digits is skipped by moving to its first bar and then past it.
            // After the fifth digit, rowOffset stays where that digit ends.
            if (x != 4) {
                int nextStart = checkingVector.nextSetBit(rowOffset);
                rowOffset = checkingVector.nextClearBit(nextStart);
            }
        }
        if (result.length() != 5) {
            throw PreallocatedException.getInstance();
        }
        for (int checkDigit = 0; checkDigit < 10; checkDigit++) {
            if (lgPatternFound == checkDigitParities[checkDigit]) {
                String checkingString = digits.toString();
                int length = checkingString.length();
                int sum = 0;
                // Positions 3 and 1 end up weighted 9, and positions 4, 2 and 0 weighted 3. For
                // 52345: (2 + 4)·3 = 18, plus 5 + 3 + 5 gives 31, times 3 gives 93, so the check
                // digit must be 3.
                for (int i = length - 2; i >= 0; i -= 2) {
                    int digit = checkingString.charAt(i) - '0';
                    sum += digit;
                }
                sum *= 3;
                for (int i = length - 1; i >= 0; i -= 2) {
                    int digit = checkingString.charAt(i) - '0';
                    sum += digit;
                }
                int checksum = (sum * 3) % 10;
                if (checksum != checkDigit) {
                    throw PreallocatedException.getInstance();
                }
                String resultString = digits.toString();
                String retString = null;
                if (resultString.length() == 5) {
                    String currency;
                    parse:
                    {
                        // The first digit picks the prefix of the amount; digits with no case
                        // leave the prefix empty.
                        switch (resultString.charAt(0)) {
                            case '0':
                                currency = StringDecoder.decode(new byte[]{-54, -13}, new byte[]{-80, -8});
                                break;
                            case '5':
                                currency = StringDecoder.decode(new byte[]{35}, new byte[]{26, -7});
                                break;
                            case '9':
                                // some codes starting with '9' stand for fixed values
                                String moneyOcrString = StringDecoder.decode(new byte[]{}, new byte[]{});
                                // A match here leaves the block with no amount, so no CONTENT
                                // metadata is added.
                                if (moneyOcrString.equals(resultString)) {
                                    retString = null;
                                    break parse;
                                }
                                moneyOcrString = StringDecoder.decode(new byte[]{}, new byte[]{});
                                if (moneyOcrString.equals(resultString)) {
                                    // A match here sets a fixed text instead of a computed amount.
                                    retString = StringDecoder.decode(new byte[]{}, new byte[]{78, 71});
                                    break parse;
                                }
                                moneyOcrString = StringDecoder.decode(new byte[]{}, new byte[]{});
                                if (moneyOcrString.equals(resultString)) {
                                    retString = StringDecoder.decode(new byte[]{}, new byte[]{42, -4});
                                    break parse;
                                }
                                currency = "";
                                break;
                            default:
                                currency = "";
                                break;
                        }

                        // The last four digits are the amount in hundredths: 52345 gives 2345,
                        // which is 23 before the point and 45 after it.
                        int mount = Integer.parseInt(resultString.substring(1));

                        retString = currency + String.valueOf(mount / 100);
                        mount = mount % 100;
                        retString += ".";
                        // Hundredths below 10 get a decoded string between the point and the
                        // digit; 50005, for example, gives 0 units and 5 hundredths.
                        if (mount < 10) {
                            retString += StringDecoder.decode(new byte[]{}, new byte[]{}) + mount;
                        } else {
                            retString += String.valueOf(mount);
                        }
                    }
                }
                // The first point's x is the middle of the range in startEnd, and the second point
                // is where reading stopped.
                float left = (startEnd[0] + startEnd[1]) / 2.0f;
                ResultPoint runEndRef = new ResultPoint(rowOffset, y);
                DecodeResult decodeResult = new DecodeResult(
                        resultString,
                        null,
                        new ResultPoint[] {
                                new ResultPoint(left, y),
                                runEndRef },
                        BarcodeFormat.EXTENSION,
                        System.currentTimeMillis());
                if(null != retString) {
                    Map<DecodeField,Object> extra = new EnumMap<>(DecodeField.class);
                    extra.put(DecodeField.CONTENT, retString);
                    decodeResult.putAllMetadata(extra);
                }
                return decodeResult;
            }
        }
        // No parity entry matched the L/G pattern.
        throw PreallocatedException.getInstance();
    }
    
}
