/*
 * Builds fourteen-digit item numbers for ProtocolDecoder subclasses. appendGtin writes a decoded
 * prefix and a leading 9. appendGtinDigits then reads twelve digits from the bit reader and
 * appends the computed check digit.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

abstract class GtinDecoder extends ProtocolDecoder {

    /**
     * Requires one digit already at index start, as appendGtin's 9 provides, because the checksum
     * covers 13 digits from there.
     */
    final void appendGtinDigits(StringBuilder sb, int currentPos, int start) {
        for (int i = 0; i < 4; i++) {
            // Each 10-bit group holds 0–999 and is padded to three digits, so 7 becomes "007";
            // four groups give 12 digits.
            int group = getBitReader().readBits(currentPos + i * 10, 10);
            if (group / 100 == 0) sb.append('0');
            if (group / 10 == 0) sb.append('0');
            sb.append(group);
        }
        int oddSum = 0, evenSum = 0;
        // The 13 digits are weighted 3 at even indexes and 1 at odd ones. The check digit brings
        // the weighted sum up to a multiple of 10, and a remainder of 0 gives 10, which is written
        // as 0.
        for (int i = 0; i < 13; i++) {
            int digit = sb.charAt(i + start) - '0';
            if ((i & 1) == 0) {
                oddSum += digit;
            } else {
                evenSum += digit;
            }
        }
        int checkLetter = 10 - ((oddSum * 3 + evenSum) % 10);
        sb.append(checkLetter == 10 ? 0 : checkLetter);
    }

    GtinDecoder(BitVector bitVector) {
        super(bitVector);
    }

    final void appendGtin(StringBuilder sb, int currentPos) {
        sb.append(NativeLoader.decode(new byte[]{}, new byte[]{}));
        int start = sb.length();
        sb.append('9');
        appendGtinDigits(sb, currentPos, start);
    }
}
