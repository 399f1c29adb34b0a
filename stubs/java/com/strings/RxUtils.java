/*
 * Stand-in for the outside string library com.strings.RxUtils, which can't be had here.
 * It decodes nothing: every hidden string is the empty string at run time.
 */
package com.strings;

public final class RxUtils {

    public static final int zero = 0;

    private RxUtils() {
    }

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
