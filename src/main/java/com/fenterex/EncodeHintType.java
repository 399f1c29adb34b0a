/*
 * Maps each encode hint of this package to exactly one zxing EncodeHintType. The mapping is held
 * in zxingHint for package code that passes hints on to zxing.
 */
package com.fenterex;

/**
 * Hints that a {@link BarcodeWriter} may take, each with the zxing hint it stands for where
 * one exists.
 */
public enum EncodeHintType {
    /** Error correction level (QR: L, M, Q, H); for PDF417 the {@link Mode} of compaction. */
    ECC_LEVEL(com.google.zxing.EncodeHintType.ERROR_CORRECTION),
    /** Character set name of the contents. */
    CHARSET(com.google.zxing.EncodeHintType.CHARACTER_SET),
    /** Quiet zone width, in modules (pixels for PDF417). */
    MARGIN(com.google.zxing.EncodeHintType.MARGIN),
    /** Compact PDF417 ("true"/"false"). */
    COMPACT(com.google.zxing.EncodeHintType.PDF417_COMPACT),
    /** PDF417 size limits. */
    REGION(com.google.zxing.EncodeHintType.PDF417_DIMENSIONS),
    /** Aztec layer count; for PDF417 the error correction level (0-8). */
    LAYERS(com.google.zxing.EncodeHintType.AZTEC_LAYERS);

    /**
     * Fixed for each constant. The meaning of a hint's value still depends on the format, as with
     * LAYERS, which maps to AZTEC_LAYERS yet carries PDF417's error correction level.
     */
    final com.google.zxing.EncodeHintType zxingHint;

    EncodeHintType(com.google.zxing.EncodeHintType zxingHint) {
        this.zxingHint = zxingHint;
    }
}
