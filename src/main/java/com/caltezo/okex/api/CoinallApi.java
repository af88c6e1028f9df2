/*
 * Builds requests for the endpoint keyed "coinall_api", reading both the base URL and the Referer
 * value from the KEY_COINALL_API_URL config entry. Headers are put together in a new map on each
 * call. After ApiRequest processes the response headers, TokenHeaderUpdater.syncToken receives
 * them. Each parseObject overload returns whatever Passthrough.echo gives back for the object
 * ApiRequest parsed.
 */
package com.caltezo.okex.api;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.config.ConfigKt;
import com.caltezo.biz.net.token.TokenHeaderUpdater;
import com.caltezo.core.net.common.Passthrough;
import com.caltezo.requests.ApiRequest;
import com.caltezo.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class CoinallApi extends ApiRequest {

    @Override
    public String getUrl() {
        return "coinall_api";
    }

    @Override
    public String getBaseUrl() {
        return (String) ConfigKt.require("KEY_COINALL_API_URL");
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", (String) ConfigKt.require("KEY_COINALL_API_URL"));
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            headers.put("devId", DeviceUtils.getDeviceId());
        }
        return headers;
    }

    @Override
    public void onResponseHeaders(Headers headers) {
        // The superclass sees the response headers before the token sync does.
        super.onResponseHeaders(headers);
        TokenHeaderUpdater.INSTANCE.syncToken(headers);
    }

    @Override
    public <T> T parseObject(Class<T> cls, String result) throws Exception {
        return Passthrough.INSTANCE.echo(super.parseObject(cls, result));
    }

    @Override
    public <T> T parseObject(final TypeReference<T> type, String result) throws Exception {
        return Passthrough.INSTANCE.echo(super.parseObject(type, result));
    }

}
