/*
 * Stand-in for the outside string library com.stringcrypt.StringDecoder, which can't be had here.
 * It decodes nothing: every hidden string is the empty string at run time.
 */
package com.stringcrypt;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
