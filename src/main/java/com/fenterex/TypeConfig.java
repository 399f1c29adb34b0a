/*
 * Holds one resource type's entries for one configuration, indexed by the low 16 bits of the
 * resource id, with null for missing entries.
 */
package com.fenterex;

/**
 * 一个资源类型在某一配置下的全部资源项(type chunk)，下标为资源 id 的低 16 位，缺少的项为 null
 */
public class TypeConfig {
    private final short typeId;
    private final ResEntry[] entries;

    public TypeConfig(short typeId, ResEntry... entries) {
        this.typeId = typeId;
        this.entries = entries;
    }

    public short getTypeId() {
        return typeId;
    }

    /** 取第 index 项；本配置的项数可少于 TypeSpec 的项数 */
    public ResEntry getEntry(int index) {
        // An index past the end means this configuration has fewer entries, and null is returned;
        // for example, with three entries, index 5 gives null. A negative index still throws.
        return index < entries.length ? entries[index] : null;
    }
}
