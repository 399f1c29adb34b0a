/*
 * Holds a global enabled switch and current flag name as mutable public static fields.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

public class FeatureFlags {
    public static boolean enabled;
    public static String currentFlag;

    static {
        int i = NativeLoader.zero;
    }

    public FeatureFlags() {
    }
}
