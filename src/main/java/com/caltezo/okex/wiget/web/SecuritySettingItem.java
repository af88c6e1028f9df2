/*
 * Sends a page's HTTP request with OkHttp and posts the result back to the page on the main
 * thread. handle parses the message data, builds a GET or POST request for toApiUrl(url) and
 * enqueues it. OkHttp calls its callback off the main thread, so both the failure and the response
 * paths go through reply, which posts to mainHandler before calling the success or fail function.
 */
package com.caltezo.okex.wiget.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.biz.config.ConfigKt;
import com.caltezo.jsbridge.HandlerRegistry;
import com.caltezo.jsbridge.Message;
import com.caltezo.jsbridge.MessageHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The pages' "request" calls: method "get" or "post", data {"url": ..., "params": {...}}; a relative
 * url goes to the API host. The response body comes back to the page's success function, a failure
 * to its fail function.
 */
public class SecuritySettingItem extends BaseJsHandler implements MessageHandler {
    /**
     * A single static client shared by every instance, so its connection pool is reused across
     * pages.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SecuritySettingItem(Context context, WebViewJsBridge.JsCallback callback) {
        super(context, callback);
    }

    @Override
    public void handle(HandlerRegistry registry, final Message message) {
        JSONObject data = message.data == null ? null : JSON.parseObject(message.data);
        String url = data == null ? null : data.getString("url");
        if (url == null || url.isEmpty()) {
            callFail(message, "no url");
            return;
        }
        JSONObject params = data.getJSONObject("params");
        Request.Builder builder = new Request.Builder().url(ConfigKt.toApiUrl(url));
        // Any method other than "post", compared without case, is sent as GET.
        if ("post".equalsIgnoreCase(message.method)) {
            // POST sends params as the JSON body, or an empty object when there are none.
            String body = params == null ? "{}" : params.toJSONString();
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        } else if (params != null) {
            // GET appends each param as a query parameter, so params {"a":1} add ?a=1. Without
            // params the url is used as it is.
            HttpUrl.Builder query = HttpUrl.get(ConfigKt.toApiUrl(url)).newBuilder();
            for (String key : params.keySet()) query.addQueryParameter(key, params.getString(key));
            builder.url(query.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply(message, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the OkHttp thread. For a non-2xx response the body goes to the fail
                // function.
                String body = response.body() == null ? "" : response.body().string();
                reply(message, response.isSuccessful(), body);
            }
        });
    }

    private void reply(final Message message, final boolean success, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If the callback is null by the time this runs, the reply is dropped.
                if (callback == null) return;
                if (success) callSuccess(message, data);
                else callFail(message, data);
            }
        });
    }
}
