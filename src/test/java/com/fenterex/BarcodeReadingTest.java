/*
 * Reads barcodes made by MultiFormatWriter back through the readers, from grey pixel images built
 * by render and image. It covers EAN-13, UPC-A, EAN-8 and UPC-E through ReaderChain, a five-digit
 * add-on assembled module by module, and a spliced code with a wrong check digit. It also covers
 * Reed-Solomon correction with arithmetic modulo 929 and a full PDF417 read. Each read goes
 * through a BarcodeInputStream over a CroppedFrame that spans the whole image.
 */
package com.fenterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BarcodeReadingTest {

    private static final MultiFormatWriter WRITER = new MultiFormatWriter();

    /** A 1D code from the SDK's writer, 2 pixels a module, as a grey camera-like image. */
    static byte[] render(BitMatrix m, int scale, int margin, int rows) {
        // Each module becomes scale by scale pixels inside a light margin; with rows set, every
        // pixel row repeats matrix row 0 and there is no vertical margin. Dark modules are 30,
        // everything else 220.
        int width = m.getWidth() * scale + 2 * margin;
        int height = rows == 0 ? m.getHeight() * scale + 2 * margin : rows;
        byte[] pixels = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = (x - margin) / scale;
                // For x = 19 and margin 20, (19 - 20) / 2 truncates to 0, a valid column, which is
                // why inside also tests x >= margin.
                int my = rows == 0 ? (y - margin) / scale : 0;
                boolean inside = x >= margin && mx < m.getWidth() && (rows != 0 || (y >= margin && my < m.getHeight()));
                pixels[y * width + x] = inside && m.get(mx, my) ? (byte) 30 : (byte) 220;
            }
        }
        return pixels;
    }

    static BarcodeInputStream image(BitMatrix m) {
        // Two pixels a module, a 20-pixel quiet zone on each side and 30 rows: a 95-module EAN-13
        // gives a 230 by 30 image.
        byte[] pixels = render(m, 2, 20, 30);
        int width = m.getWidth() * 2 + 40;
        return new BarcodeInputStream(new CroppedFrame(pixels, width, 30, 0, 0, width, 30, false));
    }

    @Test
    public void ean13AndUpcAAreReadToTheirDigitsAndFormat() throws Exception {
        // Without hints the chain tries the UPC/EAN formats and reports which one matched.
        DecodeResult ean = new ReaderChain(null).decode(image(WRITER.encode("5901234123457", BarcodeFormat.EAN_13, 0, 1, null)));
        assertEquals("5901234123457", ean.getText());
        assertEquals(BarcodeFormat.EAN_13, ean.getFormat());

        BarcodeInputStream upc = image(WRITER.encode("036000291452", BarcodeFormat.UPC_A, 0, 1, null));
        // The same image is decoded a second time below, with hints.
        DecodeResult upcA = new ReaderChain(null).decode(upc);
        assertEquals("036000291452", upcA.getText());
        assertEquals(BarcodeFormat.UPC_A, upcA.getFormat());
        // asked for UPC-A only, the UPC-A reader answers, telling the callback of the guards it passes
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singleton(BarcodeFormat.UPC_A));
        final List<ResultPoint> seen = new ArrayList<>();
        CallbackForwarder forwarder = new CallbackForwarder();
        forwarder.setListener(new ResultConsumer() {
            @Override
            public void onResult(ResultPoint point) {
                seen.add(point);
            }
        });
        hints.put(DecodeHintType.RESULT_POINT_CALLBACK, forwarder);
        assertEquals("036000291452", new ReaderChain(hints).decode(upc, hints).getText());
        assertEquals(3, seen.size());
    }

    @Test
    public void ean8AndUpcEAreRead() throws Exception {
        DecodeResult ean8 = new ReaderChain(null).decode(image(WRITER.encode("96385074", BarcodeFormat.EAN_8, 0, 1, null)));
        assertEquals("96385074", ean8.getText());
        assertEquals(BarcodeFormat.EAN_8, ean8.getFormat());
        // UPC-E's check digit is the one of the UPC-A code it stands for (042100005264)
        DecodeResult upcE = new ReaderChain(null).decode(image(WRITER.encode("04252614", BarcodeFormat.UPC_E, 0, 1, null)));
        assertEquals("04252614", upcE.getText());
        assertEquals(BarcodeFormat.UPC_E, upcE.getFormat());
    }

    @Test
    public void fiveDigitAddOnIsReadIntoTheMetadata() throws Exception {
        // add-on 52495 (check digit 1: digits in sets B A B A A), guard 1011 and 01 between digits
        StringBuilder modules = new StringBuilder("1011");
        // Each digit's four widths alternate light and dark, light first, and the set B patterns
        // sit at LEFT_PATTERNS 10 to 19; the add-on comes to 4 + 5 × 7 + 4 × 2 = 47 modules.
        for (int i = 0; i < 5; i++) {
            int[] widths = UpcEanReader.LEFT_PATTERNS["52495".charAt(i) - '0' + ("BABAA".charAt(i) == 'B' ? 10 : 0)];
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < widths[j]; k++) {
                    modules.append(j % 2);
                }
            }
            modules.append(i < 4 ? "01" : "");
        }
        BitMatrix ean = WRITER.encode("5901234123457", BarcodeFormat.EAN_13, 0, 1, null);
        // Nine light modules separate the code from the add-on and follow it; with a 95-module
        // EAN-13, gap is 104 and the matrix 160 wide.
        int gap = ean.getWidth() + 9;
        BitMatrix withAddOn = new BitMatrix(gap + modules.length() + 9, 1);
        for (int x = 0; x < withAddOn.getWidth(); x++) {
            if (x < ean.getWidth() ? ean.get(x, 0) : x >= gap && x < gap + modules.length() && modules.charAt(x - gap) == '1') {
                withAddOn.set(x, 0);
            }
        }
        DecodeResult result = new ReaderChain(null).decode(image(withAddOn));
        assertEquals("5901234123457", result.getText());
        assertEquals("52495", result.getResultMetadata().get(DecodeField.EXTENSION));
    }

    @Test
    public void badCheckDigitIsRefused() throws Exception {
        BitMatrix good = WRITER.encode("5901234123457", BarcodeFormat.EAN_13, 0, 1, null);
        BitMatrix other = WRITER.encode("4006381333931", BarcodeFormat.EAN_13, 0, 1, null);
        // the first 12 digits of one code with the check digit (modules 85-91) and end guard of the other
        BitMatrix spliced = new BitMatrix(good.getWidth(), 1);
        for (int x = 0; x < good.getWidth(); x++) {
            if (x < 86 ? good.get(x, 0) : other.get(x, 0)) {
                spliced.set(x, 0);
            }
        }
        BarcodeInputStream image = image(spliced);
        // Row 15 is the middle of the 30 rows; decoding it directly with Ean13Reader shows that
        // the checksum itself is what fails.
        BitVector row = image.getBlackRow(15, null);
        try {
            new Ean13Reader().decode(15, row, UpcEanReader.findStartGuardPattern(row), null);
            fail();
        } catch (ChecksumException expected) {
        }
        try {
            // Through the chain, the same failure surfaces as a PreallocatedException.
            new ReaderChain(null).decode(image);
            fail();
        } catch (PreallocatedException expected) {
        }
    }

    @Test
    public void reedSolomonCorrectsInjectedErrors() throws Exception {
        GaloisField field = GaloisField.DEFAULT_FIELD;
        // Eight error-correction codewords can correct up to four errors at unknown positions.
        int ecCount = 8;
        // a codeword: the data times the generator, whose roots are 3^1 .. 3^8
        FieldPolynomial generator = field.getOne();
        for (int i = 1; i <= ecCount; i++) {
            generator = generator.multiply(new FieldPolynomial(field, new int[]{1, field.subtract(0, field.exp(i))}));
        }
        // Ten data values times a degree-8 generator give a degree-17 codeword of 18 values.
        FieldPolynomial codeword = new FieldPolynomial(field, new int[]{17, 900, 3, 0, 456, 12, 77, 928, 5, 64})
                .multiply(generator);
        int[] sent = new int[codeword.getDegree() + 1];
        for (int i = 0; i < sent.length; i++) {
            // sent lists the coefficients from the highest degree down.
            sent[i] = codeword.getCoefficient(sent.length - 1 - i);
        }
        int[] received = sent.clone();
        // Four positions are changed, the most that eight codewords can repair.
        received[0] = 1;
        received[7] = (received[7] + 400) % 929;
        received[16] = 0;
        received[17] = 928 - received[17];
        // decode corrects received in place and returns the number of corrections; a second pass
        // finds none.
        assertEquals(4, new ReedSolomonDecoder().decode(received, ecCount, null));
        assertArrayEquals(sent, received);
        assertEquals(0, new ReedSolomonDecoder().decode(received, ecCount, null));
    }

    @Test
    public void pdf417IsReadByTheBulkDecoder() throws Exception {
        String text = "PDF417 order 42";
        BitMatrix m = WRITER.encode(text, BarcodeFormat.PDF_417, 300, 120, null);
        int width = m.getWidth() + 40;
        int height = m.getHeight() + 40;
        // Scale 1 and rows 0 render the 2D matrix with a 20-pixel border on every side, matching
        // the width and height above.
        byte[] pixels = render(m, 1, 20, 0);
        DecodeResult result = new Pdf417Reader().decode(new BarcodeInputStream(
                new CroppedFrame(pixels, width, height, 0, 0, width, height, false)));
        assertEquals(text, result.getText());
        assertNotNull(result.getResultMetadata().get(DecodeField.SUFFIX)); // error correction level
    }
}
