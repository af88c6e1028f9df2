/*
 * Sets up the "spot_api" request with the same base URL and Referer config entries as OkexApi and
 * the same devId header rule. It syncs tokens from the response headers after ApiRequest handles
 * them. parseObject is left inherited, so parsed results skip Passthrough.echo.
 */
package com.caltezo.okex.api;

import android.text.TextUtils;

import com.caltezo.biz.config.ConfigKt;
import com.caltezo.biz.net.token.TokenHeaderUpdater;
import com.caltezo.requests.ApiRequest;
import com.caltezo.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class SpotApi extends ApiRequest {

    @Override
    public String getUrl() {
        return "spot_api";
    }

    @Override
    public String getBaseUrl() {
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
    public Map<String, Object> getCommonParams() {
        return new HashMap<>();
    }

}
