package com.fenterex;

public class TypeSpec {
    private String name;
    private short flags;
    private long[] values;

    public TypeSpec(ResourceDataEntry resourceDataEntry) {
        this.flags = resourceDataEntry.getByteValue();
    }

    @Override
    public String toString() {
        return "TypeSpec{name='" + this.name + "" + ((int) this.flags) + '}';
    }

    public String getName() {
        return this.name;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(long[] values) {
        this.values = values;
    }

    public boolean hasIndex(int id) {
        return id < values.length;
    }
}
