/*
 * Holds the id taken from a TypeSpecHeader, plus a name and a value array that are set later
 * through setters.
 */
package com.fenterex;

public class TypeSpec {
    private String name;
    private short id;
    private long[] values;

    public TypeSpec(TypeSpecHeader header) {
        this.id = header.getId();
    }

    @Override
    public String toString() {
        return "TypeSpec{name='" + this.name + "" + this.id + '}';
    }

    public String getName() {
        return this.name;
    }

    public short getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(long[] values) {
        this.values = values;
    }

    public boolean hasIndex(int index) {
        // Only the upper bound is checked, so negative indexes return true; setValues must have
        // been called first.
        return index < values.length;
    }
}
