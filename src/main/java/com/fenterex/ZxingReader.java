/*
 * Adapts a zxing Reader to this package's Reader interface. decode converts the image with toZxing
 * and runs the wrapped reader with the hints fixed at construction. It maps zxing's three failure
 * types to this package's exceptions and rebuilds the result and its points in this package's
 * types. reset passes straight through, so decode calls share the wrapped reader's state.
 */
package com.fenterex;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Map;

/**
 * Reads a format that this package has no reader of its own for (QR, Code 128, Data Matrix, ...):
 * hands the image on to a zxing reader, with zxing's own hints, and converts its result.
 */
public final class ZxingReader implements Reader {

    private final com.google.zxing.Reader reader;
    /**
     * Fixed at construction and used for every decode; null when built with the one-argument
     * constructor.
     */
    private final Map<com.google.zxing.DecodeHintType, ?> zxingHints;

    public ZxingReader(com.google.zxing.Reader reader) {
        this(reader, null);
    }

    public ZxingReader(com.google.zxing.Reader reader, Map<com.google.zxing.DecodeHintType, ?> zxingHints) {
        this.reader = reader;
        this.zxingHints = zxingHints;
    }

    @Override
    public DecodeResult decode(BarcodeInputStream image)
            throws ChecksumException, PreallocatedException, LightweightException {
        // Same as passing null package hints, which are ignored anyway.
        return decode(image, null);
    }

    /** These hints are not handed on: they are of this package's readers. */
    @Override
    public DecodeResult decode(BarcodeInputStream image, Map<DecodeHintType, ?> hints)
            throws ChecksumException, PreallocatedException, LightweightException {
        Result result;
        try {
            result = reader.decode(image.toZxing(), zxingHints);
        } catch (NotFoundException e) {
            throw PreallocatedException.getInstance();
        } catch (com.google.zxing.ChecksumException e) {
            throw ChecksumException.getInstance();
        } catch (FormatException e) {
            throw LightweightException.getInstance();
        }
        com.google.zxing.ResultPoint[] found = result.getResultPoints();
        // When zxing gives no points the result is an empty array; null entries stay null at the
        // same index.
        ResultPoint[] points = new ResultPoint[found == null ? 0 : found.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = found[i] == null ? null : new ResultPoint(found[i].getX(), found[i].getY());
        }
        // The format is matched by enum name; valueOf throws IllegalArgumentException if this
        // package's BarcodeFormat has no constant of that name.
        return new DecodeResult(result.getText(), result.getRawBytes(), points,
                BarcodeFormat.valueOf(result.getBarcodeFormat().name()), result.getTimestamp());
    }

    @Override
    public void reset() {
        reader.reset();
    }
}
