/*
 * Immutable end-of-element value that renders itself as closing-tag text.
 */
package com.fenterex;

/**
 * 元素结束
 */
public class XmlEndTag {
    private final String prefix;
    private final String localPart;

    public XmlEndTag(String prefix, String localPart) {
        this.prefix = prefix;
        this.localPart = localPart;
    }

    @Override
    public String toString() {
        // A null prefix drops the colon: prefix a with localPart b gives </a:b>, while null with b
        // gives </b>.
        return "</" + (prefix != null ? prefix + ":" : "") + localPart + '>';
    }
}
