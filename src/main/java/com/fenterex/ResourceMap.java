/*
 * One attribute-value pair of a bag; toString shows the attribute id in hex followed by its value,
 * such as name=0x1010034.
 */
package com.fenterex;

/**
 * 复合资源(bag)中的一项：属性 id 与它的取值
 */
public class ResourceMap {
    private final long nameId;
    private final ResValue value;

    public ResourceMap(long nameId, ResValue value) {
        this.nameId = nameId;
        this.value = value;
    }

    @Override
    public String toString() {
        return "ResourceMap{name=0x" + Long.toHexString(nameId) + ", value=" + value + '}';
    }
}
