/*
 * Immutable event value marking where a prefix-to-URI mapping comes into scope; both parts are
 * stored as given.
 */
package com.fenterex;

/**
 * 命名空间开始：前缀与 uri
 */
public class XmlStartNamespace {
    private final String prefix;
    private final String uri;

    public XmlStartNamespace(String prefix, String uri) {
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
