package com.caltezo.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.app.CoreApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Key-value settings in SharedPreferences: plain values as they are, doubles as text, any other
 * object as JSON. A null or missing file name means the app's default file.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "sp_default";

    private static SharedPreferences sp(String spName) {
        return CoreApplication.Companion.getAppContext()
                .getSharedPreferences(spName == null ? DEFAULT_NAME : spName, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        put(key, value, null);
    }

    public static void put(String key, Object value, String spName) {
        SharedPreferences.Editor editor = sp(spName).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, JSON.toJSONString(value));
        }
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, null);
    }

    public static String getString(String key, String defValue, String spName) {
        return sp(spName).getString(key, defValue);
    }

    public static Integer getInt(String key, int defValue) {
        return getInt(key, defValue, null);
    }

    public static Integer getInt(String key, int defValue, String spName) {
        return sp(spName).getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, null);
    }

    public static boolean getBoolean(String key, boolean defValue, String spName) {
        return sp(spName).getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp(null).getLong(key, defValue);
    }

    public static double getDouble(String key, double defValue, String spName) {
        String text = sp(spName).getString(key, null);
        try {
            return text == null ? defValue : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key, null);
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    public static <T> ArrayList<T> getArrayList(String key, Class<T> clazz) {
        List<T> list = parseList(key, clazz);
        return list == null ? null : new ArrayList<>(list);
    }

    public static <T> LinkedList<T> getLinkedList(String key, Class<T> clazz) {
        List<T> list = parseList(key, clazz);
        return list == null ? null : new LinkedList<>(list);
    }

    public static <T> HashMap<String, T> getHashMap(String key, Class<T> clazz) {
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        HashMap<String, T> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : JSON.parseObject(json).entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof JSONObject
                    ? ((JSONObject) value).toJavaObject(clazz) : JSON.parseObject(JSON.toJSONString(value), clazz));
        }
        return map;
    }

    private static <T> List<T> parseList(String key, Class<T> clazz) {
        String json = getString(key, null);
        return json == null ? null : JSON.parseArray(json, clazz);
    }

    public static void remove(String key) {
        sp(null).edit().remove(key).apply();
    }

    public static void clear(String spName) {
        sp(spName).edit().clear().apply();
    }
}
