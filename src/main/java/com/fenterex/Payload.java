package com.fenterex;

/**
 * 元素中的文本(CDATA)
 */
public class Payload {
    private final String text;

    public Payload(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
