/*
 * Immutable value holding one text section's string, fixed at construction.
 */
package com.fenterex;

/**
 * 元素中的文本(CDATA)
 */
public class XmlCData {
    private final String text;

    public XmlCData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
