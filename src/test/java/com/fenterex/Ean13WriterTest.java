/*
 * Checks that the writers reject bad input with IllegalArgumentException: EAN-13 contents with a
 * wrong check digit, a non-digit or only twelve digits, a format MultiFormatWriter cannot write,
 * and Ean13Writer asked for UPC-A.
 */
package com.fenterex;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refusals: their messages come from the native string table, so Robolectric's stand-in runs. */
@RunWith(RobolectricTestRunner.class)
public class Ean13WriterTest {

    @Test
    public void refusesBadCheckDigitsAndWrongFormats() throws Exception {
        MultiFormatWriter writer = new MultiFormatWriter();
        refused(writer, "5901234123458", BarcodeFormat.EAN_13); // check digit should be 7
        refused(writer, "59012341234A7", BarcodeFormat.EAN_13); // not a digit
        refused(writer, "590123412345", BarcodeFormat.EAN_13);  // 12 digits
        refused(writer, "5901234123457", BarcodeFormat.MAXICODE); // no writer
        try {
            // Ean13Writer refuses any format but EAN-13, even with valid contents.
            new Ean13Writer().encode("5901234123457", BarcodeFormat.UPC_A, 0, 1, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private static void refused(BarcodeWriter writer, String contents, BarcodeFormat format) throws Exception {
        try {
            writer.encode(contents, format, 0, 1, null);
            // The failure message names the contents and format that were wrongly accepted.
            fail(contents + " " + format);
        } catch (IllegalArgumentException expected) {
        }
    }
}
