package com.fenterex;

import com.google.zxing.EncodeHintType;

/**
 * Hints that a {@link Writer2} may take, each with the zxing hint it stands for where
 * one exists.
 */
public enum DecodeHintType2 {
    /** Error correction level (QR: L, M, Q, H); for PDF417 the {@link Mode} of compaction. */
    ECC_LEVEL(EncodeHintType.ERROR_CORRECTION),
    /** Character set name of the contents. */
    CHARSET(EncodeHintType.CHARACTER_SET),
    /** Quiet zone width, in modules (pixels for PDF417). */
    MARGIN(EncodeHintType.MARGIN),
    /** Compact PDF417 ("true"/"false"). */
    COMPACT(EncodeHintType.PDF417_COMPACT),
    /** PDF417 size limits. */
    REGION(EncodeHintType.PDF417_DIMENSIONS),
    /** Aztec layer count; for PDF417 the error correction level (0-8). */
    LAYERS(EncodeHintType.AZTEC_LAYERS);

    final EncodeHintType zxingHint;

    DecodeHintType2(EncodeHintType zxingHint) {
        this.zxingHint = zxingHint;
    }
}
