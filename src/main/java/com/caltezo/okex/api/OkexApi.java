/*
 * Defines the "okex" request. The base URL comes from KEY_OKEX_API_URL, while the Referer comes
 * from the separate KEY_OKEX_REFER_URL entry, and a devId header is added when a device id exists.
 * Response headers go through ApiRequest and then TokenHeaderUpdater.syncToken. Parsed objects
 * from either parseObject overload are returned through Passthrough.echo.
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

public class OkexApi extends ApiRequest {

    @Override
    public String getUrl() {
        return "okex";
    }

    @Override
    public String getBaseUrl() {
        // toString() accepts any config value type, where a (String) cast would throw
        // ClassCastException on a value that is not a String.
        return ConfigKt.require("KEY_OKEX_API_URL").toString();
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", (String) ConfigKt.require("KEY_OKEX_REFER_URL"));
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            headers.put("devId", DeviceUtils.getDeviceId());
        }
        return headers;
    }

    @Override
    public void onResponseHeaders(Headers headers) {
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
