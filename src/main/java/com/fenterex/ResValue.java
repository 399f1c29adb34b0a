/*
 * Holds a Res_value's type code and data. The Reference subclass fixes the type to TYPE_REFERENCE
 * and keeps the target id in data.
 */
package com.fenterex;

/**
 * 资源项的取值(Res_value)：数据类型与 32 位数据；引用其他资源时为 {@link Reference}
 */
public class ResValue {
    /** Res_value 中引用类型的类型码 */
    public static final int TYPE_REFERENCE = 0x01;

    private final int dataType;
    private final long data;

    public ResValue(int dataType, long data) {
        this.dataType = dataType;
        this.data = data;
    }

    /**
     * Prints the data in hex, so type 1 with data 0x7f010002 shows as ResValue{type=1,
     * data=0x7f010002}.
     */
    @Override
    public String toString() {
        return "ResValue{type=" + dataType + ", data=0x" + Long.toHexString(data) + '}';
    }

    /**
     * 对另一资源 id 的引用
     */
    public static class Reference extends ResValue {

        public Reference(long resourceId) {
            super(TYPE_REFERENCE, resourceId);
        }

        public long getResourceId() {
            return super.data;
        }
    }
}
