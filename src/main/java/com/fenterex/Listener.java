/*
 * Callbacks that a binary XML parser invokes, one overload for each event type it reports.
 */
package com.fenterex;

/**
 * 二进制 XML 的解析事件：文本、命名空间的开始与结束、元素结束
 */
public interface Listener {

    void handle(XmlCData cdata);

    void handle(XmlEndNamespace endNamespace);

    void handle(XmlEndTag tag);

    void handle(XmlStartNamespace startNamespace);
}
