/*
 * Holds what a reader decoded. The core fields are set once in the constructor, while the metadata
 * map starts null and is created only when putMetadata or putAllMetadata adds a first entry.
 * Callers must therefore null-check getResultMetadata.
 */
package com.fenterex;

import java.util.EnumMap;
import java.util.Map;

/**
 * What a reader found: the text, the raw bytes where the format has them, the points
 * where it was found, the format, and metadata.
 */
public final class DecodeResult {

    private final String text;
    private final byte[] rawBytes;
    private final ResultPoint[] resultPoints;
    private final BarcodeFormat format;
    private final long timestamp;
    /**
     * Left null until needed, so results without metadata allocate no map; as an EnumMap it keeps
     * its keys in DecodeField declaration order.
     */
    private Map<DecodeField, Object> resultMetadata;

    public DecodeResult(String text, byte[] rawBytes, ResultPoint[] resultPoints,
                        BarcodeFormat format, long timestamp) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** @return the metadata, or null when there is none */
    public Map<DecodeField, Object> getResultMetadata() {
        return resultMetadata;
    }

    public void putMetadata(DecodeField type, Object value) {
        if (resultMetadata == null) {
            resultMetadata = new EnumMap<>(DecodeField.class);
        }
        resultMetadata.put(type, value);
    }

    public void putAllMetadata(Map<DecodeField, Object> metadata) {
        // A null argument is ignored and creates no empty map, so getResultMetadata stays null in
        // that case; for a key that is already present, the new value replaces the old one.
        if (metadata != null) {
            if (resultMetadata == null) {
                resultMetadata = new EnumMap<>(DecodeField.class);
            }
            resultMetadata.putAll(metadata);
        }
    }
}
