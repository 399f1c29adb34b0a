package com.fenterex;

import com.example.nativeloader.NativeLoader;

public class FeatureFlags {
    public static boolean enabled;

    static {
        int i = NativeLoader.zero;
    }

    public FeatureFlags() {
    }
}
