/*
 * Immutable event value marking where a prefix-to-URI mapping goes out of scope; both parts are
 * stored as given.
 */
package com.fenterex;

/**
 * 命名空间结束：前缀与 uri
 */
public class XmlEndNamespace {
    private final String prefix;
    private final String uri;

    public XmlEndNamespace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getUri() {
        return uri;
    }
}
