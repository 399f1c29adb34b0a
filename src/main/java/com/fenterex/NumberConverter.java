/*
 * Narrowing casts, plus an unsigned widening, used when reading binary resource chunks.
 */
package com.fenterex;

/**
 * 二进制资源中无符号数与 Java 有符号数之间的转换
 */
public final class NumberConverter {

    /** 截取低 16 位 */
    public static short toShort(int value) {
        return (short) value;
    }

    /** 截取低 32 位 */
    public static int toInt(long value) {
        return (int) value;
    }

    /** 按无符号 32 位数读出 */
    public static long toLong(int value) {
        // For example, -1 becomes 4294967295.
        return value & 0xFFFFFFFFL;
    }
}
