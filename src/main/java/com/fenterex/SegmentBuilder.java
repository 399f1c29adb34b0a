/*
 * Adapts this codebase's BitMatrix and ResultPoint to zxing's PDF417 scanning decoder, then maps
 * zxing's result and exceptions back to local types. build copies the image, converts the four
 * corner points, decodes, and wraps the raw bytes, text, byte segments and EC level in a
 * SegmentData. When zxing reports extra data, a macro PDF417 tag is attached.
 */
package com.fenterex;

import com.google.zxing.ReaderException;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.common.DecoderResult;

/**
 * Reads the codewords of one PDF417 symbol between its corner points, corrects them and
 * decodes them (zxing's scanning decoder).
 */
final class SegmentBuilder {

    /**
     * Not instantiable; build is the only entry point.
     */
    private SegmentBuilder() {
    }

    /**
     * The four points are the symbol's inner corners (any may be null); the codeword widths
     * accepted lie between min and max, in pixels.
     *
     * @throws PreallocatedException if the symbol can't be read
     * @throws ChecksumException     if it holds more errors than it can correct
     */
    static SegmentData build(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft,
                             ResultPoint topRight, ResultPoint bottomRight,
                             int minCodewordWidth, int maxCodewordWidth)
            throws PreallocatedException, ChecksumException {
        // Copies every set pixel one by one into a zxing matrix of the same size, so the cost
        // grows with width times height on every call.
        com.google.zxing.common.BitMatrix bits =
                new com.google.zxing.common.BitMatrix(image.getWidth(), image.getHeight());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.get(x, y)) {
                    bits.set(x, y);
                }
            }
        }
        DecoderResult result;
        try {
            result = PDF417ScanningDecoder.decode(bits, toZxing(topLeft), toZxing(bottomLeft),
                    toZxing(topRight), toZxing(bottomRight), minCodewordWidth, maxCodewordWidth);
        } catch (com.google.zxing.ChecksumException e) {
            // This catch must stay above the ReaderException catch because zxing's
            // ChecksumException is a subclass of it. The zxing exception's details are not carried
            // into the preallocated instance.
            throw ChecksumException.getInstance();
        } catch (ReaderException e) {
            // Any other zxing read failure becomes the shared preallocated exception, so no stack
            // trace or message survives.
            throw PreallocatedException.getInstance();
        }
        SegmentData data = new SegmentData(result.getRawBytes(), result.getText(),
                result.getByteSegments(), result.getECLevel());
        if (result.getOther() != null) {
            // the symbol is part of a macro PDF417 sequence
            data.setTag(new MacroPdf417Metadata());
        }
        return data;
    }

    private static com.google.zxing.ResultPoint toZxing(ResultPoint point) {
        // A null corner stays null, which zxing's scanning decoder accepts for missing corners.
        return point == null ? null : new com.google.zxing.ResultPoint(point.getX(), point.getY());
    }
}
