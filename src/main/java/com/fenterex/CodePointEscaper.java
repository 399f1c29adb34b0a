/*
 * Adapts code-point escaping to the Escaper contract: escapeAt reads the code point at start and
 * returns 1 if escapeCodePoint wrote an escape, else 0.
 */
package com.fenterex;

import java.io.IOException;
import java.io.Writer;

abstract class CodePointEscaper extends Escaper {
    public abstract boolean escapeCodePoint(int cp, Writer out) throws IOException;

    @Override
    public final int escapeAt(CharSequence csq, int start, Writer out) throws IOException {
        int codePoint = Character.codePointAt(csq, start);
        return escapeCodePoint(codePoint, out) ? 1 : 0;
    }
}
