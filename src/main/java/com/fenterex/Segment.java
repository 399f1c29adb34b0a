/*
 * Holds a label, content and a 16-bit value; the value is stored as a short and read back as
 * unsigned.
 */
package com.fenterex;

public class Segment {
    private String label;
    private String content;
    private short value;

    public int getValue() {
        return value & 0xffff;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(int value) {
        // Keeps only the low 16 bits: 70000 reads back as 4464, and -1 as 65535.
        this.value = (short) value;
    }

    public String getContent() {
        return content;
    }
}
