/*
 * Decodes DataBar Expanded general purpose data from a BitVector by moving a shared cursor
 * (position) while the current encodation decides how many bits each value takes.
 * decodeGeneralPurposeField resets buffer, position and encodation, then alternates between the
 * numeric and character block parsers. Each parser reads until its encodation ends, applies any
 * latch that switches encodation, and returns a flag saying whether the field is done. Because
 * buffer, position and encodation are fields, calls on one reader cannot overlap.
 */
package com.fenterex;

/**
 * Reads a DataBar Expanded decodedInformation's data bits: numbers of a fixed width, and the general
 * purpose field in its three encodations (numeric, alphanumeric, ISO/IEC 646).
 */
final class BitReader {

    // a numeric digit value standing for FNC1
    private static final int FNC1 = 10;
    private static final int NUMERIC = 0;
    private static final int ALPHA = 1;
    private static final int ISO_IEC_646 = 2;
    private static final String ALPHA_SYMBOLS = "*,-./";
    private static final String ISO_SYMBOLS = "!\"%&'()*+,-./:;<=>?_ ";

    private final BitVector information;
    /**
     * Collects decoded text across blocks; it is cleared at the start of each
     * decodeGeneralPurposeField call.
     */
    private final StringBuilder buffer = new StringBuilder();
    private int position;
    private int encodation;

    BitReader(BitVector information) {
        this.information = information;
    }

    /** The unsigned number held in bits bits at pos, the first bit the highest. */
    int readBits(int pos, int bits) {
        // For example, bits 1, 0, 1 read with bits = 3 give 4 + 1 = 5.
        int value = 0;
        for (int i = 0; i < bits; i++) {
            if (information.get(pos + i)) {
                value |= 1 << (bits - i - 1);
            }
        }
        return value;
    }

    /**
     * Decodes the general purpose field from pos up to its end or the first FNC1.
     *
     * @param remaining text left over before pos, put first (may be null)
     * @return the text, and the digit left over when an FNC1 ends a pair of digits
     */
    DecodedInformation decodeGeneralPurposeField(int pos, String remaining) throws PreallocatedException {
        buffer.setLength(0);
        if (remaining != null) {
            buffer.append(remaining);
        }
        position = pos;
        encodation = NUMERIC;
        FlaggedValue block;
        do {
            int start = position;
            block = encodation == NUMERIC ? parseNumericBlock() : parseCharBlock(encodation == ISO_IEC_646);
            // A block that consumed no bits and did not finish would repeat forever, so the loop
            // stops with what has been read so far.
            if (start == position && !block.isFinished()) {
                break;
            }
        } while (!block.isFinished());
        DecodedInformation last = block.getDecodedInformation();
        // A remaining value appears only when the numeric parser reads FNC1 followed by a digit;
        // that digit is handed back separately, not put into the text.
        if (last != null && last.hasRemainingValue()) {
            return new DecodedInformation(position, buffer.toString(), last.getRemainingValue());
        }
        return new DecodedInformation(position, buffer.toString());
    }

    // Pairs of digits in 7 bits (value 8 + 11 * first + second), or one digit in the last 4 bits.
    private FlaggedValue parseNumericBlock() throws PreallocatedException {
        int size = information.getSize();
        while (isStillNumeric(position)) {
            int first;
            int second;
            // With fewer than 7 bits left, 4 bits hold one digit plus one (0 means FNC1) and the
            // second digit counts as FNC1; for example, 0101 gives digit 4, and position jumps to
            // the end.
            if (position + 7 > size) {
                int numeric = readBits(position, 4);
                first = numeric == 0 ? FNC1 : numeric - 1;
                second = FNC1;
                position = size;
            } else {
                int numeric = readBits(position, 7);
                // For example, 7-bit value 41 gives (41-8)/11 = 3 and (41-8)%11 = 0, so digits 3
                // and 0; value 118 gives 10 and 0, which is FNC1 followed by 0.
                first = (numeric - 8) / 11;
                second = (numeric - 8) % 11;
                position += 7;
            }
            // The 7-bit form can give at most 10 here; only the 4-bit form exceeds it, for example
            // 1100 gives 11.
            if (first > FNC1) {
                throw PreallocatedException.getInstance();
            }
            // An FNC1 in first place ends the field, and a digit after it becomes the remaining
            // value.
            if (first == FNC1) {
                DecodedInformation info = second == FNC1
                        ? new DecodedInformation(position, buffer.toString())
                        : new DecodedInformation(position, buffer.toString(), second);
                return new FlaggedValue(info, true);
            }
            buffer.append(first);
            // An FNC1 in second place ends the field after keeping the first digit.
            if (second == FNC1) {
                return new FlaggedValue(new DecodedInformation(position, buffer.toString()), true);
            }
            buffer.append(second);
        }
        // four clear bits latch to alphanumeric
        if (position + 1 <= size && isClear(position, 4)) {
            encodation = ALPHA;
            position += 4;
        }
        // An unfinished result sends control back to decodeGeneralPurposeField, which picks the
        // next parser from the possibly changed encodation.
        return new FlaggedValue(null, false);
    }

    private FlaggedValue parseCharBlock(boolean iso) {
        int size = information.getSize();
        while (isStillChar(position, iso)) {
            int c = decodeChar(iso);
            // An FNC1 in character mode ends the field with no remaining value.
            if (c < 0) {
                return new FlaggedValue(new DecodedInformation(position, buffer.toString()), true);
            }
            buffer.append((char) c);
        }
        if (position + 3 <= size && isClear(position, 3)) {
            // back to numeric
            position += 3;
            encodation = NUMERIC;
        } else if (position + 1 <= size && isClear(position, 2) && (position + 2 >= size || information.get(position + 2))
                && isClear(position + 3, 2)) {
            // 00100 latches between alphanumeric and ISO/IEC 646
            position = Math.min(position + 5, size);
            // The same pattern toggles: from ISO/IEC 646 it leads to alphanumeric, and from
            // alphanumeric to ISO/IEC 646.
            encodation = iso ? ALPHA : ISO_IEC_646;
        }
        return new FlaggedValue(null, false);
    }

    private boolean isStillNumeric(int pos) {
        // With at least 7 bits left, a pair follows unless the first 4 bits are clear (the latch);
        // with 4 to 6 bits left, the short final-digit form applies.
        if (pos + 7 > information.getSize()) {
            return pos + 4 <= information.getSize();
        }
        return readBits(pos, 4) != 0;
    }

    private boolean isStillChar(int pos, boolean iso) {
        int size = information.getSize();
        if (pos + 5 > size) {
            return false;
        }
        int five = readBits(pos, 5);
        // 5-bit values 5 to 15 are digits or FNC1 in both character encodations; alphanumeric adds
        // 6-bit values 16 to 62, and ISO/IEC 646 adds 7-bit values 64 to 115 and 8-bit values 232
        // to 252.
        if (five >= 5 && five < 16) {
            return true;
        }
        if (!iso) {
            return pos + 6 <= size && readBits(pos, 6) >= 16 && readBits(pos, 6) < 63;
        }
        if (pos + 7 > size) {
            return false;
        }
        int seven = readBits(pos, 7);
        if (seven >= 64 && seven < 116) {
            return true;
        }
        return pos + 8 <= size && readBits(pos, 8) >= 232 && readBits(pos, 8) < 253;
    }

    // The character at position, or -1 for FNC1; moves position past it.
    private int decodeChar(boolean iso) {
        int five = readBits(position, 5);
        // 5-bit value 15 is FNC1, and 5 to 14 are the digits 0 to 9.
        if (five == 15) {
            position += 5;
            return -1;
        }
        if (five >= 5 && five < 15) {
            position += 5;
            return '0' + five - 5;
        }
        if (!iso) {
            int six = readBits(position, 6);
            position += 6;
            // For example, 6-bit value 32 gives 'A', and 58 to 62 give the five ALPHA_SYMBOLS.
            return six < 58 ? six + 33 : ALPHA_SYMBOLS.charAt(six - 58);
        }
        int seven = readBits(position, 7);
        if (seven < 116) {
            position += 7;
            // 64 to 89 give 'A' to 'Z', and 90 to 115 give 'a' to 'z'.
            return seven < 90 ? seven + 1 : seven + 7;
        }
        int eight = readBits(position, 8);
        position += 8;
        // 232 to 252 index the 21 ISO_SYMBOLS.
        return ISO_SYMBOLS.charAt(eight - 232);
    }

    // whether the bits from pos (up to count, within the data) are all clear
    private boolean isClear(int pos, int count) {
        // Bits past the end of the data count as clear, so a latch cut short by the end still
        // matches.
        for (int i = pos; i < pos + count && i < information.getSize(); i++) {
            if (information.get(i)) {
                return false;
            }
        }
        return true;
    }
}
