/*
 * Thin access to zxing's PDF417 symbol table and its symbol-to-codeword lookup; the class cannot
 * be instantiated.
 */
package com.fenterex;

import com.google.zxing.pdf417.PDF417Common;

/**
 * The PDF417 symbols (bar and space pattern of 17 modules, as bits) and their codewords,
 * as the PDF417 specification tables them (served by zxing).
 */
final class CodewordTable {

    /** Every symbol pattern, sorted. */
    static final int[] symbols = PDF417Common.SYMBOL_TABLE;

    /**
     * The private constructor keeps this a static-only holder.
     */
    private CodewordTable() {
    }

    /** @return the codeword of a symbol pattern, or -1 if it is none */
    static int getCodeword(int symbol) {
        return PDF417Common.getCodeword(symbol);
    }
}
