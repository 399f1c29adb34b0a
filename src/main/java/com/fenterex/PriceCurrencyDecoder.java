/*
 * Decodes a symbol of at least 48 bits in four parts: a GTIN from the first bits, then a 2-bit
 * value from bit 48 between a decoded prefix and ')'. Next comes a 10-bit value from bit 50
 * written as three digits, and last the general field read from bit 60.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

/**
 * Builds a text from fixed-width numeric fields of a bit source.
 */
public final class PriceCurrencyDecoder extends GtinDecoder {

    PriceCurrencyDecoder(BitVector pattern) {
        super(pattern);
    }

    @Override
    public String decode() throws ChecksumException, PreallocatedException {
        if (getInformation().getSize() < 48) {
            throw PreallocatedException.getInstance();
        } else {
            StringBuilder stringbuilder = new StringBuilder();
            appendGtin(stringbuilder, 8);
            int i = getBitReader().readBits(48, 2);

            stringbuilder.append(NativeLoader.readString(new byte[0], new byte[0])).append(i).append(')');
            int j = getBitReader().readBits(50, 10);
            // Pads the value to three digits: 7 gives 007, 45 gives 045, and 123 stays 123.
            if (j / 100 == 0) {
                stringbuilder.append('0');
            }
            if (j / 10 == 0) {
                stringbuilder.append('0');
            }
            stringbuilder.append(j);
            stringbuilder.append(getBitReader().decodeGeneralPurposeField(60, null).getText());
            return stringbuilder.toString();
        }
    }
}
