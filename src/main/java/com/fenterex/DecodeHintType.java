package com.fenterex;

/**
 * Hints a {@link Reader} may take.
 */
public enum DecodeHintType {
    /** A Collection of the {@link BarcodeFormat}s to look for. */
    POSSIBLE_FORMATS,
    /** Spend more time: try every row, and the image turned. */
    TRY_HARDER,
    /** A {@link ResultCallback} told of the points found on the way. */
    RESULT_POINT_CALLBACK
}
