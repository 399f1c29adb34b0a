package com.fenterex;

/**
 * 二进制 XML 的解析事件：文本、命名空间的开始与结束、元素结束
 */
public interface Listener {

    void handle(Payload payload);

    void handle(PairSource pairSource);

    void handle(XmlEndTag tag);

    void handle(PairSink pairSink);
}
