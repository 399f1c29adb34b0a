/*
 * Builds a bit stream by hand and checks both PriceDecoder's whole text and BitReader's
 * general-purpose field, with its text and its left-over digit.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric: the decoders' AI texts come through the native library's stand-in
@RunWith(RobolectricTestRunner.class)
public class PriceDecoderTest {

    @Test
    public void dataBarFieldsAreDecoded() throws Exception {
        BitVector bits = new BitVector();
        bits.appendBits(0, 8); // header
        for (int group : new int[]{12, 345, 678, 901}) { // GTIN 9 012345678901 and its check digit
            bits.appendBits(group, 10);
        }
        bits.appendBits(3, 2); // last digit of the AI
        // A numeric pair is 8 + 11 × first + second: "12" gives 8 + 11 + 2 = 21.
        bits.appendBits(8 + 11 * 1 + 2, 7); // numeric "12"
        bits.appendBits(8 + 11 * 3 + 4, 7); // numeric "34"
        bits.appendBits(0, 4); // latch to alphanumeric
        bits.appendBits('A' - 33, 6);
        bits.appendBits('B' - 33, 6);
        bits.appendBits(0, 3); // latch to numeric
        // 8 + 11 × 10 + 5 = 123: the first digit 10 is FNC1, so the field ends and 5 is left over.
        bits.appendBits(8 + 11 * 10 + 5, 7); // FNC1 first: the field ends, 5 left over
        // the AI texts "(01)" and "(392" are hidden strings, empty here
        assertEquals("901234567890153)1234AB", new PriceDecoder(bits).decode());
        // The field starts at bit 50: 8 header bits, 40 GTIN bits and 2 AI bits.
        DecodedInformation field = new BitReader(bits).decodeGeneralPurposeField(50, null);
        assertEquals("1234AB", field.getText());
        assertEquals(5, field.getRemainingValue());
    }
}
