/*
 * Wraps zxing's PDF417 detector. It runs zxing on the image, then copies the found bit matrix and
 * every corner point into this package's own BitMatrix and ResultPoint types, so callers never
 * handle zxing classes.
 */
package com.fenterex;

import com.google.zxing.NotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds PDF417 symbols in an image by their start and stop patterns (zxing's detector).
 */
public final class Detector {

    private Detector() {
    }

    /**
     * @param multiple whether to look for more than one symbol
     * @throws PreallocatedException if none is found
     */
    public static DetectorResult detect(BarcodeInputStream image, boolean multiple) throws PreallocatedException {
        com.google.zxing.pdf417.detector.PDF417DetectorResult found;
        try {
            // Null hints are passed to zxing, and a NotFoundException is turned into the shared
            // PreallocatedException instance.
            found = com.google.zxing.pdf417.detector.Detector.detect(image.toZxing(), null, multiple);
        } catch (NotFoundException e) {
            throw PreallocatedException.getInstance();
        }
        com.google.zxing.common.BitMatrix from = found.getBits();
        // The copy covers the full width and height and calls set only for cells that are set in
        // the source.
        BitMatrix bits = new BitMatrix(from.getWidth(), from.getHeight());
        for (int y = 0; y < from.getHeight(); y++) {
            for (int x = 0; x < from.getWidth(); x++) {
                if (from.get(x, y)) {
                    bits.set(x, y);
                }
            }
        }
        List<ResultPoint[]> points = new ArrayList<>();
        for (com.google.zxing.ResultPoint[] corners : found.getPoints()) {
            ResultPoint[] converted = new ResultPoint[corners.length];
            for (int i = 0; i < corners.length; i++) {
                // Corners that zxing left null stay null in the copy, so each array keeps its
                // length and positions.
                if (corners[i] != null) {
                    converted[i] = new ResultPoint(corners[i].getX(), corners[i].getY());
                }
            }
            points.add(converted);
        }
        return new DetectorResult(bits, points);
    }
}
