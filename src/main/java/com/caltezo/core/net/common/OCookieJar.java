/*
 * Persists OkHttp cookies to SharedPreferences and serves them back to requests. All cookies live
 * in one in-memory map keyed only by cookie name, so a later cookie with the same name replaces an
 * earlier one whatever its domain or path. The first loadForRequest fills the map from the JSON
 * strings stored under each name. Each saveFromResponse merges the new cookies and writes the
 * whole map back to preferences. SerializableCookie is the JSON shape that carries each cookie's
 * fields through that round trip.
 */
package com.caltezo.core.net.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class OCookieJar implements CookieJar {
    public static String DEFAULT_DOMAIN = "exchange.example";
    private SharedPreferences preferences;
    private Map<String, Cookie> cookies = new HashMap<>();
    private Context context;
    /**
     * Set once loadCookies has run; loadForRequest checks it before entering the synchronized
     * load, so later requests skip the lock.
     */
    private boolean loaded;

    public OCookieJar(Context context) {
        this.context = context.getApplicationContext();
    }

    private synchronized void loadCookies(Context context) {
        if (!loaded) {
            preferences = context.getSharedPreferences("cookies.properties", Context.MODE_PRIVATE);
            // Each stored value is JSON text written by saveCookies. An entry whose decoded cookie
            // has no name or no value is skipped.
            Map<String, String> map = (Map<String, String>) preferences.getAll();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                SerializableCookie sCookie = JSON.parseObject(entry.getValue(), SerializableCookie.class);
                Cookie cookie = sCookie.decode();
                if (cookie != null && !TextUtils.isEmpty(cookie.name()) && !TextUtils.isEmpty(cookie.value())) {
                    cookies.put(cookie.name(), cookie);
                }
            }
            loaded = true;
        }
    }

    @Override
    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        // An empty response list writes nothing. Otherwise the whole map is written again, not
        // just the new cookies, with apply, which commits asynchronously.
        if (!cookies.isEmpty()) {
            for (Cookie cookie : cookies) {
                if (cookie != null && !TextUtils.isEmpty(cookie.name()) && !TextUtils.isEmpty(cookie.value())) {
                    this.cookies.put(cookie.name(), cookie);
                }
            }
            saveCookies();
        }
    }

    private void saveCookies() {
        // Preferences may still be null if a response arrives before any request has loaded the
        // stored cookies.
        if (preferences == null) {
            preferences = context.getSharedPreferences("cookies.properties", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies.values()) {
            String json = JSON.toJSONString(new SerializableCookie(cookie));
            editor.putString(cookie.name(), json);
        }
        editor.apply();
    }

    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        if (!loaded) {
            loadCookies(context);
        }
        List<Cookie> newCookies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            // Expiry is compared with wall-clock milliseconds, so a cookie expiring exactly at now
            // is still sent. matches(url) applies OkHttp's domain, path and secure checks.
            if (cookie != null && cookie.expiresAt() >= now && cookie.matches(url)) newCookies.add(cookie);
        }
        return newCookies;
    }

    @Keep
    private static class SerializableCookie {

        public String name;
        public String value;
        public long expire;
        public String domain;
        public String path;
        public boolean secure;
        public boolean httpOnly;
        public boolean hostOnly;

        public SerializableCookie() {
        }

        public SerializableCookie(final Cookie cookie) {
            this.name = cookie.name();
            this.value = cookie.value();
            // -1 marks a session cookie. decode then leaves the expiry unset, so the builder's
            // default applies after a reload.
            this.expire = cookie.persistent() ? cookie.expiresAt() : -1;
            this.domain = cookie.domain();
            this.path = cookie.path();
            this.secure = cookie.secure();
            this.httpOnly = cookie.httpOnly();
            this.hostOnly = cookie.hostOnly();
        }

        public Cookie decode() {
            Cookie.Builder builder = new Cookie.Builder();
            builder.name(this.name);
            builder.value(this.value);
            if (this.expire != -1) builder.expiresAt(this.expire);
            builder.domain(this.domain);
            builder.path(this.path);
            if (this.secure) builder.secure();
            if (this.httpOnly) builder.httpOnly();
            // hostOnlyDomain replaces the domain set a few lines above, so the rebuilt cookie
            // again matches only that exact host.
            if (this.hostOnly) builder.hostOnlyDomain(this.domain);
            return builder.build();
        }
    }
}
