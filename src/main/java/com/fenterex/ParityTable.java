package com.fenterex;

/**
 * The EAN-13 reader.
 */
public final class ParityTable extends BitStreamUtil {

    /**
     * The first digit of an EAN-13 code, as the sets (bit 1 for set B) of the six left digits.
     */
    static final int[] FIRST_DIGIT_PARITY = {
            0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A
    };
}
