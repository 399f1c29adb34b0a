/*
 * Reader contract: two decode forms, the second taking hints, plus reset to drop state between
 * images.
 */
package com.fenterex;

import java.util.Map;

/**
 * Reads a barcode from a black and white image.
 */
public interface Reader {

    /**
     * @throws PreallocatedException if no barcode is found
     */
    DecodeResult decode(BarcodeInputStream image)
            throws ChecksumException, PreallocatedException, LightweightException;

    /**
     * Takes hints, keyed by DecodeHintType, that steer the decoding.
     */
    DecodeResult decode(BarcodeInputStream image, Map<DecodeHintType, ?> hints)
            throws ChecksumException, PreallocatedException, LightweightException;

    /** Drops any state kept from an earlier image. */
    void reset();
}
