/*
 * Builds a map from int ids to field names by reflection over the public static int fields of an
 * R-style class, android.R.attr by default.
 */
package com.fenterex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 系统属性 id 与名称的对照表，取自 android.R.attr
 */
final class CodeNameTable {

    static HashMap<Integer, String> load() {
        return load(android.R.attr.class);
    }

    /** 读出 R 类中的 int 常量：id -> 名称 */
    static HashMap<Integer, String> load(Class<?> rClass) {
        HashMap<Integer, String> names = new HashMap<>();
        for (Field field : rClass.getFields()) {
            // Only static int fields qualify, so getInt(null) needs no instance.
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                try {
                    // When two fields share a value, the one read later overwrites the earlier,
                    // and getFields has no fixed order.
                    names.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return names;
    }
}
