/*
 * Holds a bag's parent id and its attribute-value pairs. The no-argument form is an empty bag with
 * parent 0 and an entry count of 0.
 */
package com.fenterex;

import java.util.Locale;

/**
 * 资源项的值；复合项(bag)带父项 id 与映射表。也作为 {@link Attribute} 的取值解析器
 */
public class ResourceValue implements AttributeResolver {
    private long parentId;
    private ResourceMap[] mapEntries = new ResourceMap[0];

    public ResourceValue() {
    }

    public ResourceValue(long parentId, ResourceMap... mapEntries) {
        this.parentId = parentId;
        // The varargs array is kept as passed, and getMapEntries returns that same array.
        this.mapEntries = mapEntries;
    }

    public long getParentId() {
        return parentId;
    }

    public long getEntryCount() {
        return mapEntries.length;
    }

    public ResourceMap[] getMapEntries() {
        return mapEntries;
    }

    /** 复合值没有单一的文本 */
    @Override
    public String resolve(ResourceTable table, Locale locale) {
        return null;
    }
}
