/*
 * Holds string session values by name, backed by a preferences file, plus an optional account key
 * that overrides lookups. init must be called with a Context before put or remove, because both
 * write through save, which uses that context. While an account key is non-empty, get returns it
 * for every key. put clears the account, so map lookups apply again.
 */
package com.caltezo.core.net.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionStore {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static SessionStore INSTANCE = new SessionStore();
    }

    public static SessionStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SessionStore() {
    }

    private Context context;
    private Map<String, String> sessions = new ConcurrentHashMap<>();
    private String accountId;
    private String accountKey;

    public void init(Context context) {
        this.context = context;
        load();
    }

    private void load() {
        SharedPreferences preferences = context.getSharedPreferences("ok_session.properties", Context.MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) preferences.getAll();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Empty keys and values are not loaded, so a value blanked by remove does not come
            // back after a restart.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                sessions.put(entry.getKey(), value);
        }
    }

    private void save() {
        SharedPreferences preferences = context.getSharedPreferences("ok_session.properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Every entry is written each time, and nothing is ever deleted from the file; a blanked
        // key is stored as an empty string.
        for (Map.Entry<String, String> entry : sessions.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static String get(String key) {
        // Example: after setAccount("a", "k"), get("token") returns "k" even if the map holds a
        // token.
        if (TextUtils.isEmpty(getInstance().accountKey)) {
            return getInstance().sessions.get(key);
        } else {
            return getInstance().accountKey;
        }
    }

    public static void put(String key, String value) {
        getInstance().sessions.put(key, value);
        clearAccount();
        getInstance().save();
    }

    public static void remove(String key) {
        // The key stays with an empty string, since ConcurrentHashMap holds no null values. get
        // returns "" for it until the next load skips it.
        getInstance().sessions.put(key, "");
        getInstance().save();
    }

    /**
     * Kept only in memory; restarting the process or calling put discards it.
     */
    public static void setAccount(String accountId, String accountKey) {
        getInstance().accountId = accountId;
        getInstance().accountKey = accountKey;
    }

    public static void clearAccount() {
        getInstance().accountId = "";
        getInstance().accountKey = "";
    }
}
