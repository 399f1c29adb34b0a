/*
 * Turns a string into a sequence of chars that hold code-word values, choosing among text, byte
 * and numeric compaction. encode first writes an ECI designator when a non-default charset has a
 * known ECI value. It then compacts the whole input in one fixed mode, or in automatic mode walks
 * the input one run at a time: long digit runs go numeric, printable text goes to compactText, and
 * short text runs fall back to bytes. compactText returns its sub-mode so the next text run
 * continues from it, and encode tracks the compaction mode so latch codes are written only on a
 * change. The static block builds the two reverse indexes on class load.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;
import com.google.zxing.common.CharacterSetECI;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class PayloadEncoder {

    private static final byte[] MAIN_TABLE = {};

    private static final byte[] SECOND_TABLE = {};

    /**
     * Maps an ASCII char to its position in MAIN_TABLE, or -1 when it is absent; it can only be
     * indexed with chars below 128.
     */
    private static final byte[] MAIN_INDEX = new byte[128];

    /**
     * The same kind of mapping for SECOND_TABLE.
     */
    private static final byte[] SECOND_INDEX = new byte[128];

    private static final Charset DEFAULT_CHARSET = StandardCharsets.ISO_8859_1;

    /**
     * In automatic mode a digit run at least this long switches to numeric compaction; the run
     * scanners also stop counting digits at this many.
     */
    private static final int TEXT_CHUNK_SIZE = 13;

    /**
     * Maximum digits turned into one big number by compactNumeric; a shorter final group takes the
     * remainder.
     */
    private static final int NUMERIC_CHUNK_SIZE = 44;

    private static final char CODE_NUMERIC_SWITCH = 0x386;
    private static final char CODE_BINARY_SWITCH = 0x385;
    private static final char CODE_ECI = 0x39E;
    private static final char CODE_TEXT_COMPACTION = 0x384;
    private static final char CODE_BYTE_COMPACTION = 0x391;
    private static final char CODE_MULTI_BYTE_COMPACTION = 0x39C;

    private static final int CONVERT_BASE = 900;

    static String encode(String input, Mode mode, Charset encoding) throws WriterException {
        StringBuilder result = new StringBuilder(input.length());

        // A null charset means ISO-8859-1 with no ECI, and a charset with no known ECI value also
        // gets none.
        if (encoding == null) {
            encoding = DEFAULT_CHARSET;
        } else if (!DEFAULT_CHARSET.equals(encoding)) {
            CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByName(encoding.name());
            if (eci != null) {
                int value = eci.getValue();
                // ECI values take one or two words after a marker, depending on range; e.g. 1000
                // falls below 810900 and is written as CODE_ECI, then 1000/900-1 = 0, then
                // 1000%900 = 100.
                if (value >= 0 && value < 900) {
                    result.append('\u039f');
                    result.append((char) value);
                } else if (value < 810900) {
                    result.append(CODE_ECI);
                    result.append((char) (value / 900 - 1));
                    result.append((char) (value % 900));
                } else if (value < 811800) {
                    result.append('\u039d');
                    result.append((char) (810900 - value));
                } else {
                    throw new WriterException(NativeLoader.decodeString(new byte[] {}, new byte[] {}) + value);
                }
            }
        }

        int len = input.length();

        // Fixed modes compact the whole input without scanning; BYTE passes startMode 1 so that
        // even a single byte gets CODE_BINARY_SWITCH rather than CODE_BYTE_COMPACTION.
        if (mode == Mode.ALPHA) {
            compactText(input, 0, len, result, 0);
        } else if (mode == Mode.BYTE) {
            byte[] bytes = input.getBytes(encoding);
            compactBytes(bytes, 0, bytes.length, 1, result);
        } else if (mode == Mode.NUMERIC) {
            result.append(CODE_NUMERIC_SWITCH);
            compactNumeric(input, 0, len, result);
        } else {
            int p = 0;
            int textSubMode = 0;
            // 0 = text, 1 = bytes, 2 = numeric
            int encodingMode = 0;
            // Each pass consumes one run starting at p: a digit run of at least TEXT_CHUNK_SIZE, a
            // text run, or a byte run of at least one character.
            while (p < len) {
                // length of the digit run starting at p
                int n = 0;
                char c = input.charAt(p);
                // Counts consecutive digits from p; e.g. "12345abc" gives n = 5.
                while (isDigit(c) && p + n < len) {
                    n++;
                    if (p + n < len) {
                        c = input.charAt(p + n);
                    }
                }

                // Shorter digit runs are handled as part of text or byte runs instead.
                if (n >= TEXT_CHUNK_SIZE) {
                    result.append(CODE_NUMERIC_SWITCH);
                    compactNumeric(input, p, n, result);
                    p += n;
                    textSubMode = 0;
                    encodingMode = 2;
                } else {
                    // length of the printable text run starting at p, ending before a long digit run
                    int t;
                    int q = p;
                    // Advances q over tab, CR, LF, printable ASCII and digit runs shorter than
                    // TEXT_CHUNK_SIZE, and stops before a 13-digit run so that run can go numeric;
                    // t is then the text length from p.
                    while (true) {
                        if (q < len) {
                            c = input.charAt(q);
                            int k = 0;
                            while (k < TEXT_CHUNK_SIZE && isDigit(c) && q < len) {
                                k++;
                                if (++q < len) {
                                    c = input.charAt(q);
                                }
                            }
                            if (k >= TEXT_CHUNK_SIZE) {
                                t = q - p - k;
                                break;
                            }
                            // A short digit run has been taken into the text, and q already points
                            // past it.
                            if (k > 0) {
                                continue;
                            }
                            c = input.charAt(q);
                            if (c == '\t' || c == '\n' || c == '\r' || (c >= ' ' && c <= '~')) {
                                q++;
                                continue;
                            }
                        }
                        t = q - p;
                        break;
                    }

                    // A text run of fewer than five characters is sent as bytes, unless the digit
                    // run from p is the whole input (digits only, under 13 long), which goes to
                    // text.
                    if (t < 5 && n != len) {
                        CharsetEncoder charsetEncoder = encoding.newEncoder();

                        int b = p;
                        // The byte run extends until a 13-digit run or the end of input, and any
                        // character the charset cannot encode along the way makes the encode fail.
                        for (; b < len; b++) {
                            int k = 0;
                            c = input.charAt(b);
                            for (; k < TEXT_CHUNK_SIZE && isDigit(c); c = input.charAt(b + k)) {
                                k++;
                                if (b + k >= len) {
                                    break;
                                }
                            }
                            if (k >= TEXT_CHUNK_SIZE) {
                                break;
                            }
                            c = input.charAt(b);
                            if (!charsetEncoder.canEncode(c)) {
                                throw new WriterException(NativeLoader.decodeString(new byte[] {}, new byte[] {}) + c
                                        + NativeLoader.decodeString(new byte[] {}, new byte[] {}) + (int) c + ")");
                            }
                        }

                        t = b - p;
                        // Forces at least one character into the byte run so p always advances.
                        if (t == 0) {
                            t = 1;
                        }

                        String text = input.substring(p, p + t);

                        byte[] bytes = text.getBytes(encoding);
                        // A single byte while in text mode uses the one-byte code and keeps text
                        // mode; otherwise the bytes latch, mode becomes 1, and later text needs
                        // CODE_TEXT_COMPACTION again.
                        if (bytes.length == 1 && encodingMode == 0) {
                            compactBytes(bytes, 0, 1, 0, result);
                        } else {
                            compactBytes(bytes, 0, bytes.length, encodingMode, result);
                            textSubMode = 0;
                            encodingMode = 1;
                        }

                        p += t;
                    } else {
                        // Returning to text after bytes or numbers needs the text latch, and the
                        // sub-mode restarts at 0.
                        if (encodingMode != 0) {
                            result.append(CODE_TEXT_COMPACTION);
                            textSubMode = 0;
                            encodingMode = 0;
                        }
                        // The sub-mode left by compactText carries over to the next text run, so
                        // it writes no switch it does not need.
                        textSubMode = compactText(input, p, t, result, textSubMode);
                        p += t;
                    }
                }
            }
        }

        return result.toString();
    }

    private static boolean isInMainTable(char c) {
        return MAIN_INDEX[c] != -1;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isUpper(char c) {
        return c == ' ' || c >= 'A' && c <= 'Z';
    }

    private static boolean isLower(char c) {
        return c == ' ' || c >= 'a' && c <= 'z';
    }

    /**
     * Maps each character to base-30 values under sub-mode 0 (A-Z), 1 (a-z), 2 (MAIN_TABLE) or 3
     * (SECOND_TABLE), adding switch values 25, 27, 28 and 29 as needed. It then packs the values
     * in pairs into output and returns the sub-mode in force at the end. Value 27 latches to
     * sub-mode 1 from 0, but in sub-mode 1 it shifts a single upper-case letter.
     */
    private static int compactText(CharSequence input, int p, int textLen, StringBuilder output, int currentMode) {
        StringBuilder padMode = new StringBuilder(textLen);
        int textMode = 0;

        while (true) {
            // textMode counts the characters already mapped, so pos is their absolute index; a
            // continue leaves it unchanged and the same character is mapped again.
            int pos = p + textMode;
            char c = input.charAt(pos);

            // a "continue" re-processes the same character in the new sub-mode
            switch (currentMode) {

                case 0:
                    if (isUpper(c)) {
                        // Space is 26 and A-Z map to 0-25; e.g. 'C' gives 2.
                        padMode.append(c == ' ' ? (char) 26 : (char) (c - 65));
                    } else {
                        if (isLower(c)) {
                            padMode.append((char) 27);
                            currentMode = 1;
                            continue;
                        }
                        if (isInMainTable(c)) {
                            padMode.append((char) 28);
                            currentMode = 2;
                            continue;
                        }
                        padMode.append((char) 29);
                        padMode.append((char) SECOND_INDEX[c]);
                    }
                    break;

                case 1:
                    if (isLower(c)) {
                        padMode.append(c == ' ' ? (char) 26 : (char) (c - 97));
                    } else {
                        // An upper-case letter in sub-mode 1 is shifted for one character with 27,
                        // and the sub-mode stays 1.
                        if (isUpper(c)) {
                            padMode.append((char) 27);
                            padMode.append((char) (c - 65));
                            break;
                        }
                        if (isInMainTable(c)) {
                            padMode.append((char) 28);
                            currentMode = 2;
                            continue;
                        }
                        padMode.append((char) 29);
                        padMode.append((char) SECOND_INDEX[c]);
                    }
                    break;

                case 2:
                    if (isInMainTable(c)) {
                        padMode.append((char) MAIN_INDEX[c]);
                    } else {
                        if (isUpper(c)) {
                            padMode.append((char) 28);
                            currentMode = 0;
                            continue;
                        }
                        if (isLower(c)) {
                            padMode.append((char) 27);
                            currentMode = 1;
                            continue;
                        }
                        // Latches to sub-mode 3 only when the next character is also in
                        // SECOND_TABLE; a lone such character is shifted with 29 instead.
                        if (pos + 1 < textLen) {
                            char next = input.charAt(pos + 1);
                            if (SECOND_INDEX[next] != -1) {
                                currentMode = 3;
                                padMode.append((char) 25);
                                continue;
                            }
                        }

                        padMode.append((char) 29);
                        padMode.append((char) SECOND_INDEX[c]);
                    }
                    break;

                default:
                    // A character outside SECOND_TABLE leaves sub-mode 3 by latching to 0 with 29,
                    // and is then mapped again there.
                    if (SECOND_INDEX[c] == -1) {
                        padMode.append((char) 29);
                        currentMode = 0;
                        continue;
                    }
                    padMode.append((char) SECOND_INDEX[c]);
                    break;
            }

            if (++textMode >= textLen) {
                // pack pairs of base-30 values into single code words
                int length = padMode.length();
                char high = 0;
                for (int i = 0; i < length; i++) {
                    boolean odd = (i % 2) != 0;
                    if (odd) {
                        high = (char) (high * 30 + padMode.charAt(i));
                        output.append(high);
                    } else {
                        high = padMode.charAt(i);
                    }
                }
                // An odd count pads the last value with 29; e.g. a lone 2 becomes 2*30+29 = 89.
                if ((length % 2) != 0) {
                    output.append((char) (high * 30 + 29));
                }
                break;
            }
        }

        return currentMode;
    }

    /**
     * Writes a mode code, then each full group of 6 bytes as 5 base-900 words with the most
     * significant first, then each leftover byte as one word. The mode code is
     * CODE_BYTE_COMPACTION for one byte with startMode 0, CODE_MULTI_BYTE_COMPACTION when count is
     * a multiple of 6, and CODE_BINARY_SWITCH otherwise.
     */
    private static void compactBytes(byte[] bytes, int start, int count, int startMode, StringBuilder output) {
        int value = (count == 1 && startMode == 0) ? CODE_BYTE_COMPACTION :
                    (count % 6 == 0) ? CODE_MULTI_BYTE_COMPACTION : CODE_BINARY_SWITCH;
        output.append((char) value);

        char[] encodedMacro = new char[5];
        int j = start;

        // every 6 bytes become 5 base-900 code words
        if (count >= 6) {
            for (int i = 0; start + count - j >= 6; j += 6) {
                // Six bytes form a 48-bit big-endian value, which fits in a long and is below
                // 900^5, so five base-900 digits are enough.
                long t = 0;
                for (i = 0; i < 6; i++) {
                    t = (t << 8) + (bytes[j + i] & 0xffL);
                }
                for (i = 0; i < 5; i++) {
                    encodedMacro[i] = (char) (t % CONVERT_BASE);
                    t = t / CONVERT_BASE;
                }
                // The digits were produced least significant first, so they are written out in
                // reverse.
                for (i = 4; i >= 0; i--) {
                    output.append(encodedMacro[i]);
                }
            }
        }

        // Leftover bytes, fewer than 6 or all of them when count < 6, go out one per word as
        // unsigned values 0-255.
        for (; j < start + count; j++) {
            output.append((char) (bytes[j] & 0xff));
        }
    }

    /**
     * Converts the digits in groups of up to NUMERIC_CHUNK_SIZE. Each group gets a leading '1' so
     * its leading zeros survive, is read as a BigInteger and is written as base-900 words, most
     * significant first; e.g. "999" becomes 1999 = 2*900+199, giving the words 2 and 199.
     */
    private static void compactNumeric(String input, int start, int textLen, StringBuilder output) {
        StringBuilder subString = new StringBuilder(textLen / 3 + 1);
        BigInteger num900 = BigInteger.valueOf(900);
        BigInteger zero = BigInteger.valueOf(0);
        int i = 0;
        while (i < textLen) {
            subString.setLength(0);
            int n = Math.min(NUMERIC_CHUNK_SIZE, textLen - i);
            String s = '1' + input.substring(start + i, start + i + n);
            BigInteger bigint = new BigInteger(s);
            do {
                int c = bigint.mod(num900).intValue();
                subString.append((char) c);
                bigint = bigint.divide(num900);
            } while (!bigint.equals(zero));

            for (int j = subString.length() - 1; j >= 0; j--) {
                output.append(subString.charAt(j));
            }
            // Stepping by the full chunk size ends the loop after a shorter final group.
            i += NUMERIC_CHUNK_SIZE;
        }
    }

    static {
        // Characters not listed keep -1, and only positive table bytes are indexed, so a zero
        // entry never gets a mapping.
        Arrays.fill(MAIN_INDEX, (byte) -1);
        for (int i = 0; i < MAIN_TABLE.length; i++) {
            if (MAIN_TABLE[i] > 0) {
                MAIN_INDEX[MAIN_TABLE[i]] = (byte) i;
            }
        }

        Arrays.fill(SECOND_INDEX, (byte) -1);
        for (int i = 0; i < SECOND_TABLE.length; i++) {
            if (SECOND_TABLE[i] > 0) {
                SECOND_INDEX[SECOND_TABLE[i]] = (byte) i;
            }
        }
    }
}
