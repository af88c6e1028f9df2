/*
 * Supplies ServiceManager's HTTP setup. init runs before the first service lookup, both OkHttp
 * clients are built once on demand, and RequestBuilder copies the shared header map onto every
 * call.
 */
package com.caltezo.requests;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public abstract class HttpConfig {

    protected Map<String, String> headers = new HashMap<String, String>();

    public abstract void init();

    public abstract OkHttpClient createClient();

    public abstract OkHttpClient createSecondaryClient();

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The headers a WebSocket handshake carries: the same shared headers.
     */
    public Map<String, String> getCommonHeaders() {
        return getHeaders();
    }
}
