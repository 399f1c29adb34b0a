/*
 * Encodes text in a given barcode format into a BitMatrix of the requested size, steered by
 * optional hints.
 */
package com.fenterex;

import java.util.Map;

/**
 * The interface for all objects which encode/generate a barcode image.
 */
public interface BarcodeWriter {
  BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                        Map<EncodeHintType,?> hints) throws WriterException;
}
