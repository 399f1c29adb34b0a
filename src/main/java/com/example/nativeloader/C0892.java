/*
 * Passes data and key unchanged to NativeLoader.oOoOo00Oo0Oo and returns its string.
 */
package com.example.nativeloader;

/**
 * 字符串表的另一个入口：交给 NativeLoader 的原生方法还原。
 */
public class C0892 {

    public static String oOoOo00Oo0Oo(byte[] data, byte[] key) {
        return NativeLoader.oOoOo00Oo0Oo(data, key);
    }
}
