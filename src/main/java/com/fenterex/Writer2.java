package com.fenterex;

import java.util.Map;

/**
 * The interface for all objects which encode/generate a barcode image.
 */
public interface Writer2 {
  BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                        Map<DecodeHintType2,?> hints) throws WriterException;
}
