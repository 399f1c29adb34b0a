package com.fenterex;

/**
 * 命名空间结束：前缀(key)与 uri(value)
 */
public class PairSource {
    private final String key;
    private final String value;

    public PairSource(String key, String value) {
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
