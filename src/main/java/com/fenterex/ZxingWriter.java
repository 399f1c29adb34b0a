/*
 * Adapts a zxing Writer to this package's BarcodeWriter. It translates the hint keys and matches
 * the format by enum name. It then copies zxing's matrix bit by bit into this package's BitMatrix.
 */
package com.fenterex;

import com.google.zxing.Writer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Writes a format that this package has no writer of its own for: hands the work on to
 * a zxing writer and converts its result.
 */
final class ZxingWriter implements BarcodeWriter {

    private final Writer writer;

    ZxingWriter(Writer writer) {
        this.writer = writer;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        // Built even when hints is null, so zxing always receives a map; each key is translated
        // through its zxingHint field and values pass unchanged.
        Map<com.google.zxing.EncodeHintType, Object> zxingHints =
                new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
                zxingHints.put(hint.getKey().zxingHint, hint.getValue());
            }
        }
        com.google.zxing.common.BitMatrix bits;
        try {
            bits = writer.encode(contents, com.google.zxing.BarcodeFormat.valueOf(format.name()),
                    width, height, zxingHints);
        } catch (com.google.zxing.WriterException e) {
            // Only the message survives; the zxing exception is not attached as a cause.
            throw new WriterException(e.getMessage());
        }
        // The copy takes zxing's dimensions as given; they are not checked against the requested
        // width and height.
        BitMatrix result = new BitMatrix(bits.getWidth(), bits.getHeight());
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                if (bits.get(x, y)) {
                    result.set(x, y);
                }
            }
        }
        return result;
    }
}
