package com.fenterex;

/**
 * Metadata that a {@link DecodeResult} may carry.
 */
public enum DecodeField {
    /** Degrees the image was turned to read it (Integer). */
    ORIENTATION,
    /** Error correction level of a 2D code (String). */
    SUFFIX,
    /** Further data of a 2D code ({@link MacroPdf417Metadata}). */
    TAG,
    /** The add-on digits read after a UPC/EAN code (String). */
    EXTENSION,
    /** What a 5-digit add-on stands for, e.g. a price (String). */
    CONTENT,
    /** The number of a 2-digit add-on, e.g. an issue number (Integer). */
    EXTENSION_NUMBER
}
