/*
 * Holds one start tag's attributes; the array passed in is stored and returned without copying.
 */
package com.fenterex;

/**
 * 元素(开始标签)的属性表
 */
public class ElementInfo {
    private final Attribute[] attributes;

    public ElementInfo(Attribute... attributes) {
        this.attributes = attributes;
    }

    public Attribute[] getAttributes() {
        return attributes;
    }
}
