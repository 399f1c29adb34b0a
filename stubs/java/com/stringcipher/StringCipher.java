/*
 * Stand-in for the outside string library com.stringcipher.StringCipher, which can't be had here.
 * It decodes nothing: every hidden string is the empty string at run time.
 */
package com.stringcipher;

public final class StringCipher {

    private StringCipher() {
    }

    public static String decrypt(byte[] data, byte[] key) {
        return "";
    }
}
