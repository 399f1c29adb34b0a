/*
 * Turns an attribute's value into text, given a ResourceTable and a Locale.
 */
package com.fenterex;

import java.util.Locale;

/**
 * 在资源表中把属性的取值解析为文本
 */
public interface AttributeResolver {
    String resolve(ResourceTable table, Locale locale);
}
