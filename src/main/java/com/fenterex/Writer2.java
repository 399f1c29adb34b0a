package com.fenterex;

import java.util.Map;

/**
 * The interface for all objects which encode/generate a barcode image.
 */
public interface Writer2 {
  EncodedMatrix encode(String contents, BarcodeFormat format, int width, int height,
                        Map<EncodeHint,?> hints) throws EncodeException;
}
