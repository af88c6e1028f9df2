/*
 * Stores and reads values in SharedPreferences files opened through the application context; a
 * null name means the "sp_utils" file. put picks the storage type from the value's runtime class,
 * and the typed getters read the same keys back. The object, list and map readers parse the
 * fastjson text written by put's fallback branch, from the default file only. Writes are applied
 * asynchronously.
 */
package com.caltezo.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.caltezo.core.app.CoreApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Key-value cache in SharedPreferences: plain values as themselves, any other object as fastjson
 * text. A null prefs name means the app's default file.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "sp_utils";

    private static SharedPreferences prefs(String name) {
        return CoreApplication.Companion.getAppContext().getSharedPreferences(name == null ? DEFAULT_NAME : name, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        put(key, value, null);
    }

    public static void put(String key, Object value, String name) {
        SharedPreferences.Editor editor = prefs(name).edit();
        // A null value deletes the key, so a later read returns the getter's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double type, so doubles are stored as text that getDouble
            // parses back; 1.5 is stored as "1.5".
            editor.putString(key, value.toString());
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Any other object, lists and maps included, is stored as fastjson text for getObject,
            // getArrayList and getHashMap.
            editor.putString(key, JSON.toJSONString(value));
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after put sees the new value.
        editor.apply();
    }

    public static Boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, null);
    }

    public static Boolean getBoolean(String key, boolean defaultValue, String name) {
        // SharedPreferences throws ClassCastException if the key was stored with a different type.
        return prefs(name).getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getString(key, defaultValue, null);
    }

    public static String getString(String key, String defaultValue, String name) {
        return prefs(name).getString(key, defaultValue);
    }

    public static Integer getInt(String key, int defaultValue) {
        return getInt(key, defaultValue, null);
    }

    public static Integer getInt(String key, int defaultValue, String name) {
        return prefs(name).getInt(key, defaultValue);
    }

    public static Long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, null);
    }

    public static Long getLong(String key, long defaultValue, String name) {
        return prefs(name).getLong(key, defaultValue);
    }

    public static Double getDouble(String key, double defaultValue, String name) {
        String text = prefs(name).getString(key, null);
        // Text that is not a number makes parseDouble throw NumberFormatException.
        return text == null ? defaultValue : Double.parseDouble(text);
    }

    public static <T> T getObject(String key, Class<T> clz) {
        String text = getString(key, null);
        // An absent key gives null, not an empty object.
        return text == null ? null : JSON.parseObject(text, clz);
    }

    public static <T> ArrayList<T> getArrayList(String key, Class<T> clz) {
        String text = getString(key, null);
        // Copies fastjson's parsed list into a new ArrayList. An absent key gives null, not an
        // empty list.
        return text == null ? null : new ArrayList<>(JSON.parseArray(text, clz));
    }

    public static <T> LinkedList<T> getLinkedList(String key, Class<T> clz) {
        List<T> list = getArrayList(key, clz);
        return list == null ? null : new LinkedList<>(list);
    }

    /**
     * Keys that read as whole numbers come back as Integer (maps keyed by id), others as String.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> HashMap<K, V> getHashMap(String key, Class<V> clz) {
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        HashMap<K, V> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : JSON.parseObject(text).entrySet()) {
            Object value = entry.getValue();
            String name = entry.getKey();
            // Keys of one to nine digits, optionally negative, become Integer, and nine digits
            // cannot overflow int. "42" maps to 42, while "1234567890" or "a1" stay String.
            Object mapKey = name.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(name) : name;
            // Nested objects convert through toJavaObject; plain values such as numbers or strings
            // go through fastjson's TypeUtils cast to clz.
            map.put((K) mapKey, value instanceof JSONObject ? ((JSONObject) value).toJavaObject(clz) : TypeUtils.castToJavaBean(value, clz));
        }
        return map;
    }

    public static void remove(String key) {
        // Removes the key from the default file only.
        prefs(null).edit().remove(key).apply();
    }

    public static void clear(String name) {
        prefs(name).edit().clear().apply();
    }
}
