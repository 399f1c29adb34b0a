/*
 * Holds one frame's raw bytes with its width, height, rotation in degrees and an ImageFormat code
 * for YuvImage, plus a crop rectangle set afterwards. rotate turns the first width*height bytes
 * into a CroppedFrame. toBitmap compresses the cropped area to JPEG, decodes it with subsampling
 * and then rotates the Bitmap. setCropRect must be called before either method, since both read
 * cropRect's fields.
 */
package com.fenterex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.example.nativeloader.C0892;

import java.io.ByteArrayOutputStream;

public class YuvFrame {

    private final byte[] data;
    private final int width;
    private final int height;
    /**
     * Degrees; rotate handles 90, 180 and 270 and treats any other value as no turn, passing data
     * on without copying.
     */
    private final int rotation;
    private final int format;
    private Rect cropRect;

    // Rotates the luminance plane by the frame rotation; width and height swap for 90 and 270.
    public CroppedFrame rotate() {
        byte[] newData;
        switch (rotation) {
            case 90:
                newData = new byte[width * height];
                int idx = 0;
                // Clockwise turn: each output row is a source column read bottom to top. A 2-wide,
                // 3-high frame with rows ab, cd, ef becomes rows eca and fdb.
                for (int c = 0; c < width; c++) {
                    for (int r = height - 1; r >= 0; r--) {
                        newData[idx++] = data[r * width + c];
                    }
                }
                break;
            case 180: {
                newData = new byte[width * height];
                int len = width * height;
                int idx180 = len - 1;
                for (int i = 0; i < len; i++) {
                    newData[idx180--] = data[i];
                }
                break;
            }
            case 270: {
                newData = new byte[width * height];
                // Fills from the end using the same column walk as the 90 case, which gives a
                // counter-clockwise turn: rows ab, cd, ef become bdf and ace.
                int idx270 = width * height - 1;
                for (int i = 0; i < width; i++) {
                    for (int j = height - 1; j >= 0; j--) {
                        newData[idx270--] = data[j * width + i];
                    }
                }
                break;
            }
            default:
                newData = data;
        }
        // For 90 and 270 the output is height wide and width high, and the crop rectangle is
        // passed on unchanged.
        if (rotation % 180 != 0) {
            return new CroppedFrame(
                    newData,
                    height, width,
                    cropRect.left, cropRect.top,
                    cropRect.width(), cropRect.height(),
                    false);

        } else {
            return new CroppedFrame(
                    newData,
                    width, height,
                    cropRect.left, cropRect.top,
                    cropRect.width(), cropRect.height(),
                    false);
        }
    }

    public Bitmap toBitmap(int scaleFactor) {
        Rect cropRect = this.cropRect;
        // For 90 and 270 the rectangle is transposed (left with top, right with bottom) so it can
        // be applied to the unrotated frame that YuvImage compresses.
        if (this.rotation % 180 != 0) {
            cropRect = new Rect(cropRect.top, cropRect.left, cropRect.bottom, cropRect.right);
        }
        YuvImage yuvImage = new YuvImage(this.data, this.format, this.width, this.height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 90, and only the crop area is encoded.
        yuvImage.compressToJpeg(cropRect, 90, baos);
        byte[] bytes = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 decodes at half width and height; the decoder treats values below 1
        // as 1.
        options.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // The turn is applied last, to the already cropped and scaled bitmap.
        if (this.rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(this.rotation);
            bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);
        }
        return bitmap;
    }

    public YuvFrame(byte[] data, int width, int height, int format, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
        this.rotation = rotation;

        // Only width*height bytes are required; for example, 640x480 needs at least 307200. The
        // sizes and the actual length go into the exception message.
        if (width * height > data.length) {
            throw new IllegalArgumentException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})
                    + width + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})
                    + height + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + data.length);
        }
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

}
