package com.fenterex;

/**
 * 命名空间开始：前缀(key)与 uri(value)
 */
public class PairSink {
    private final String key;
    private final String value;

    public PairSink(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
