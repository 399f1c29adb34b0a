/*
 * Wraps zxing's PDF417 encoder behind local types. Callers configure compaction, dimensions and
 * charset, then call encode, then read the scaled module matrix from buildMatrix. All settings
 * live in the one zxing encoder, so they must be set before encode to take effect.
 */
package com.fenterex;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;

/**
 * PDF417 symbol encoder; zxing's PDF417 encoder does the work.
 */
final class SymbolEncoder {

    private final PDF417 encoder;

    SymbolEncoder(boolean compact) {
        // The compact flag passed here can be changed later through setCompact.
        encoder = new PDF417(compact);
    }

    void setCompact(boolean compact) {
        encoder.setCompact(compact);
    }

    /** Sets the compaction mode. */
    void setCompaction(Mode mode) {
        // Maps by ordinal, so Mode's constants must be declared in the same order as zxing's
        // Compaction; reordering either one silently changes the mode, and an extra Mode constant
        // throws ArrayIndexOutOfBoundsException.
        encoder.setCompaction(Compaction.values()[mode.ordinal()]);
    }

    void setRegion(int maxCols, int minCols, int maxRows, int minRows) {
        // The order is max then min for columns, then for rows, exactly as zxing's setDimensions
        // takes them.
        encoder.setDimensions(maxCols, minCols, maxRows, minRows);
    }

    void setCharset(Charset charset) {
        encoder.setEncoding(charset);
    }

    /** Encodes the contents with the given error correction level (0-8). */
    void encode(String contents, int errorCorrectionLevel) throws WriterException {
        try {
            encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        } catch (com.google.zxing.WriterException e) {
            // Only the message is carried into the local WriterException; the cause and stack
            // trace are dropped.
            throw new WriterException(e.getMessage());
        }
    }

    /**
     * Returns the same object, so configuring, encoding and building the matrix all act on one
     * encoder.
     */
    SymbolEncoder getMatrixBuilder() {
        return this;
    }

    /** The symbol as rows of 0/1 modules, each module xScale wide and yScale high. */
    byte[][] buildMatrix(int xScale, int yScale) {
        // Reads the matrix from the last generateBarcodeLogic, so encode must have run first. A
        // scale of 2 doubles the module count in that direction.
        return encoder.getBarcodeMatrix().getScaledMatrix(xScale, yScale);
    }
}
