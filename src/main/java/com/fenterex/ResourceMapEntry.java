/*
 * Copies the parent id, entry count and map entries of a map-style resource value from another
 * ResourceValue and shows them in toString.
 */
package com.fenterex;

import java.util.Arrays;
import java.util.Locale;

public class ResourceMapEntry extends ResourceValue {
    private long count;
    private long parent;
    private ResourceMap[] entries;

    public ResourceMapEntry(ResourceValue data) {
        this.setParent(data.getParentId());
        this.setCount(data.getEntryCount());
        this.setEntries(data.getMapEntries());
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no entries array was set.
        return "ResourceMapEntry{parent=" + this.parent + ", count=" + this.count + ", resourceTableMaps=" + Arrays.toString(this.entries) + '}';
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public void setEntries(ResourceMap[] entries) {
        this.entries = entries;
    }

    @Override
    public String resolve(ResourceTable table, Locale locale) {
        // Every table and locale gives null, so a map entry never resolves to a string.
        return null;
    }
}
