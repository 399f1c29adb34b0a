/*
 * Pairs the detected bit matrix with one corner array per symbol found, as Detector builds them;
 * the list is kept as passed in, not copied.
 */
package com.fenterex;

import java.util.List;

/**
 * What {@link Detector} found: the black and white image, and the corner points of each
 * PDF417 symbol in it (eight a symbol: the outer corners, then the inner ones; null where missed).
 */
public final class DetectorResult {

    private final BitMatrix bits;
    private final List<ResultPoint[]> points;

    DetectorResult(BitMatrix bits, List<ResultPoint[]> points) {
        this.bits = bits;
        this.points = points;
    }

    public BitMatrix getBits() {
        return bits;
    }

    public List<ResultPoint[]> getPoints() {
        return points;
    }
}
