/*
 * Builds the style id-to-name map through CodeNameTable.load from android.R.style.
 */
package com.fenterex;

import java.util.Map;

/**
 * 系统样式 id 与名称的对照表，取自 android.R.style
 */
final class ResourceNames {

    static Map<Integer, String> build() {
        return CodeNameTable.load(android.R.style.class);
    }
}
