/*
 * Builds escaped strings: translate(CharSequence) walks the input by code points, lets the
 * overridable per-position translate write a replacement, and copies through any code point left
 * alone. Subclasses override escapeAt or translate(CharSequence, int, Writer). With neither
 * overridden, every call returns 0 and the output equals the input.
 */
package com.fenterex;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 文本转义的基类：逐个位置交给 {@link #translate(CharSequence, int, Writer)}，未处理的字符原样写出
 */
abstract class Escaper {

    /**
     * 处理 index 处的字符，写出结果并返回消耗的码点数；不处理时返回 0
     */
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        return escapeAt(input, index, out);
    }

    public int escapeAt(CharSequence input, int index, Writer out) throws IOException {
        return 0;
    }

    public final String translate(CharSequence input) {
        // The capacity of twice the input is only a starting size; StringWriter grows past it when
        // needed.
        StringWriter out = new StringWriter(input.length() * 2);
        try {
            int pos = 0;
            while (pos < input.length()) {
                int consumed = translate(input, pos, out);
                // An unhandled code point is copied whole, so a surrogate pair moves pos by 2, not
                // 1.
                if (consumed == 0) {
                    int cp = Character.codePointAt(input, pos);
                    out.write(Character.toChars(cp));
                    pos += Character.charCount(cp);
                }
                // The count is in code points, not chars. Consuming 2 at "a" followed by an emoji
                // moves pos by 1 + 2 = 3.
                for (int i = 0; i < consumed; i++) {
                    pos += Character.charCount(Character.codePointAt(input, pos));
                }
            }
        } catch (IOException e) {
            // StringWriter 不会抛出
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
