/*
 * Builds a camera-style NV21 frame holding an EAN-13 barcode turned a quarter. It checks that
 * YuvFrame rotates and crops the frame into a CroppedFrame that ReaderChain decodes. It also
 * checks that a mirrored CroppedFrame still decodes, with its orientation reported in the result
 * metadata.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import android.graphics.ImageFormat;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YuvFrameTest {

    @Test
    public void cameraPreviewFrameIsTurnedCroppedAndRead() throws Exception {
        BitMatrix code = new MultiFormatWriter().encode("5901234123457", BarcodeFormat.EAN_13, 0, 1, null);
        int w = code.getWidth() * 2 + 40;
        int h = 30;
        // The rendered rows must be exactly w bytes long, since the copy loop below indexes
        // upright as y * w + x.
        byte[] upright = BarcodeReadingTest.render(code, 2, 20, h);
        // the sensor delivers the scene turned a quarter counter-clockwise, as NV21
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Upright pixel (x, y) lands at row w-1-x, column y of an h-wide sensor image: the
                // quarter turn that the 90-degree rotation undoes.
                nv21[(w - 1 - x) * h + y] = upright[y * w + x];
            }
        }
        YuvFrame frame = new YuvFrame(nv21, h, w, ImageFormat.NV21, 90);
        // The crop is in upright coordinates: x from 10 to w-10 and y from 5 to 25, so the width
        // checked next is w - 20.
        frame.setCropRect(new Rect(10, 5, w - 10, 25));
        CroppedFrame source = frame.rotate();
        assertEquals(w - 20, source.getWidth());
        DecodeResult result = new ReaderChain(null).decode(new BarcodeInputStream(source));
        assertEquals("5901234123457", result.getText());

        // a mirrored frame is read from the other end
        CroppedFrame mirrored = new CroppedFrame(upright, w, h, 0, 0, w, h, true);
        result = new ReaderChain(null).decode(new BarcodeInputStream(mirrored));
        assertEquals("5901234123457", result.getText());
        // A row that can only be read reversed is reported with an orientation of 180.
        assertEquals(180, result.getResultMetadata().get(DecodeField.ORIENTATION));
    }
}
