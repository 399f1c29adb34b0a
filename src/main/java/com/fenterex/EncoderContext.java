/*
 * Carries one Data Matrix encoding run. Encoders read the message through pos, append codewords,
 * and may record the encodation to switch to next. pos is package-visible and callers move it
 * directly, so every read helper relies on it staying within the message. updateSymbolInfo only
 * ever moves to a larger symbol as codewords pile up.
 */
package com.fenterex;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * The state of a Data Matrix encoding: the message, the position in it, the codewords
 * written so far, a pending change of mode and the smallest symbol that holds them.
 */
final class EncoderContext {

    private final String msg;
    private final StringBuilder codewords;
    /**
     * Index of the next character to encode; it equals the message length once all input is
     * consumed.
     */
    int pos;
    /**
     * -1 means no switch is pending; signalEncoderChange overwrites it, and nothing in this class
     * clears it.
     */
    private int newEncoding = -1;
    private SymbolInfo symbolInfo;

    EncoderContext(String msg) {
        this.msg = msg;
        this.codewords = new StringBuilder(msg.length());
    }

    String getMessage() {
        return msg;
    }

    /**
     * Valid only while hasMoreCharacters() is true; at the end charAt throws
     * StringIndexOutOfBoundsException.
     */
    char getCurrentChar() {
        return msg.charAt(pos);
    }

    boolean hasMoreCharacters() {
        return pos < msg.length();
    }

    int getRemainingCharacters() {
        return msg.length() - pos;
    }

    void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    int getCodewordCount() {
        return codewords.length();
    }

    int getNewEncoding() {
        return newEncoding;
    }

    void signalEncoderChange(int encoding) {
        newEncoding = encoding;
    }

    SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    /** Picks the smallest symbol that holds the codewords written so far. */
    void updateSymbolInfo() {
        int len = getCodewordCount();
        // The symbol is chosen again only when none exists or the codewords outgrow its data
        // capacity. For example, 5 codewords under a symbol of capacity 8 keep that symbol.
        if (symbolInfo == null || len > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(len);
        }
    }
}
