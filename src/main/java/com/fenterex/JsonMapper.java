/*
 * Maps objects to and from JSON by reflection over a class's own declared fields, matching each
 * field name to a JSON key. When reading, String fields default to empty text, Map fields are
 * filled from a nested object, and any other present key is assigned as is. The array helpers
 * apply the same mapping to each element. Errors are printed and partial results are returned
 * rather than thrown.
 */
package com.fenterex;

import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {

    @Nullable
    public static <T> T fromJson(String json, Class<T> clz) {
        T bean = null;
        try {
            // Needs an accessible no-argument constructor; if it fails bean stays null, the first
            // field.set then throws, and null is returned.
            bean = clz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jo = new JSONObject(json);
            for (Field field : clz.getDeclaredFields()) {
                // Final fields are never written; non-public ones are opened with setAccessible
                // first.
                if (Modifier.isFinal(field.getModifiers())) continue;
                if (!Modifier.isPublic(field.getModifiers()))
                    field.setAccessible(true);
                if (field.getType() == String.class) {
                    // A missing key sets the field to empty text instead of leaving its previous
                    // value.
                    field.set(bean, jo.optString(field.getName(), ""));
                } else if (field.getType() == Map.class) {
                    Map map = new HashMap();
                    JSONObject jo2 = jo.optJSONObject(field.getName());
                    if (jo2 == null) continue; // 没有这个键或不是对象：保留字段原值
                    Iterator it = jo2.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // Each nested value is read with getString, and the new map replaces any
                        // previous field value.
                        map.put(key, jo2.getString(key));
                    }
                    field.set(bean, map);
                } else if (jo.has(field.getName())) {
                    // Other types are set straight from the raw JSON value; a mismatch such as a
                    // String value for an int field throws and ends the loop, leaving later fields
                    // unset.
                    field.set(bean, jo.opt(field.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static <T> String toJson(T src) {
        JSONObject jo = new JSONObject();
        Class clz = src.getClass();
        Field[] fields = clz.getDeclaredFields();
        try {
            for (Field field : fields) {
                if (!Modifier.isPublic(field.getModifiers()))
                    field.setAccessible(true);
                // Fields are read whatever their modifiers, static ones included.
                if (field.getType() == Map.class && field.get(src) != null) { // null Map 不写入
                    jo.put(field.getName(), new JSONObject((Map) field.get(src)));
                } else if (field.getType() == String.class) { // null 字符串写为空串
                    Object o = field.get(src);
                    jo.put(field.getName(), o == null ? "" : o);
                } else
                    jo.put(field.getName(), field.get(src));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static <T> String toJsonArray(List<T> src) {
        JSONArray ja = new JSONArray();
        // Each element passes through a JSON string; an element whose text fails to parse is
        // skipped with its error printed.
        for (T data : src) {
            try {
                ja.put(new JSONObject(toJson(data)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ja.toString();
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clz) {
        List<T> list = new ArrayList<T>();
        try {
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                // Each element is read with getString, so a nested object arrives as its JSON
                // text; a failure stops the loop and the elements mapped so far are returned,
                // including any null beans.
                T o = fromJson(ja.getString(i), clz);
                list.add(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
