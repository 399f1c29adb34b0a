/*
 * Checks MultiFormatWriter's output. An EAN-13 code is compared module by module with a pattern
 * built from the standard's digit tables, and QR and PDF417 matrices are rendered to pixels and
 * decoded back with ZXing's readers.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

public class MultiFormatWriterTest {

    /** Set A (L) codes of the digits 0-9, as in the EAN-13 standard. */
    private static final String[] L = {"0001101", "0011001", "0010011", "0111101", "0100011",
            "0110001", "0101111", "0111011", "0110111", "0001011"};

    /**
     * Inverts each module through a placeholder, so the second replace does not undo the first:
     * 0001101 becomes 1110010.
     */
    private static String r(int d) { // set C: L inverted
        return L[d].replace('0', 'x').replace('1', '0').replace('x', '1');
    }

    @Test
    public void ean13ModulesFollowTheStandard() throws Exception {
        String code = "5901234123457";
        // Width 0 and height 1 ask for the smallest size; the writer widens the matrix to the
        // code's own width.
        BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 0, 1, null);
        // first digit 5: left half in sets L G G L L G
        String sets = "LGGLLG";
        StringBuilder want = new StringBuilder("101");
        for (int i = 1; i <= 6; i++) {
            int d = code.charAt(i) - '0';
            // G is set C reversed: digit 9 in C is 1110100, so in G it is 0010111.
            want.append(sets.charAt(i - 1) == 'L' ? L[d] : new StringBuilder(r(d)).reverse());
        }
        // Centre guard between the two halves.
        want.append("01010");
        for (int i = 7; i <= 12; i++) {
            want.append(r(code.charAt(i) - '0'));
        }
        want.append("101");
        // 95 modules and a 3 module quiet zone, split 1 | 2
        assertEquals(98, m.getWidth());
        StringBuilder got = new StringBuilder();
        for (int x = 1; x <= 95; x++) {
            got.append(m.get(x, 0) ? '1' : '0');
        }
        assertEquals(want.toString(), got.toString());
        // The quiet columns 0, 96 and 97 must all be white.
        assertEquals(false, m.get(0, 0) || m.get(96, 0) || m.get(97, 0));
    }

    @Test
    public void qrAndPdf417AreReadBack() throws Exception {
        MultiFormatWriter writer = new MultiFormatWriter();
        String text = "https://example.com/pay?id=42";
        BitMatrix qr = writer.encode(text, BarcodeFormat.QR_CODE, 200, 200, null);
        assertEquals(text, new QRCodeReader().decode(bitmap(qr)).getText());
        BitMatrix pdf = writer.encode(text, BarcodeFormat.PDF_417, 400, 200, null);
        assertEquals(text, new PDF417Reader().decode(bitmap(pdf)).getText());
    }

    private static BinaryBitmap bitmap(BitMatrix m) {
        // Set modules become opaque black and unset ones white, stored row by row at y * width +
        // x.
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels)));
    }
}
