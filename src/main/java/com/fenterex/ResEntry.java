/*
 * Wraps one resource table entry's value; the value can't be replaced later.
 */
package com.fenterex;

/**
 * 资源表中的一项及其取值
 */
public class ResEntry {
    private final ResValue value;

    public ResEntry(ResValue value) {
        this.value = value;
    }

    public ResValue getValue() {
        return value;
    }
}
