/*
 * A plain enum with no fields or methods; values() returns the constants in the declaration order
 * shown.
 */
package com.fenterex;

/**
 * Enumerates barcode formats known to this package. The order is the one
 * {@link MultiFormatWriter} switches on.
 */
public enum BarcodeFormat {
    EAN_13,
    UPC_E,
    EAN_8,
    UPC_A,
    QR_CODE,
    CODE_39,
    CODE_93,
    CODE_128,
    ITF,
    MAXICODE,
    DATA_MATRIX,
    CODABAR,
    RSS_14,
    RSS_EXPANDED,
    PDF_417,
    AZTEC,
    /** UPC/EAN extension (2 or 5 digit add-on). */
    EXTENSION,
    UNKNOWN
}
