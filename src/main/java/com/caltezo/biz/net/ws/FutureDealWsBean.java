/*
 * Deal subscription request for the futures product; the constructor fixes product and type and
 * passes the other values to WsBean. equals uses WsBean's own comparison, but only against another
 * FutureDealWsBean or a JSON object. A plain WsBean with the same fields is therefore not equal.
 */
package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.net.ws.v2.WsBean;

/**
 * 期货的Deal订阅的请求数据模型类
 */
@Keep
public class FutureDealWsBean extends WsBean {

    public FutureDealWsBean(String base, String quote, String quotes, String period) {
        super("futures", "deal", base, quote, quotes, period);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj == null) {
            result = false;
        } else if (obj instanceof FutureDealWsBean) {
            FutureDealWsBean wsBean = (FutureDealWsBean) obj;
            result = super.equals(wsBean);
        } else if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            result = super.equals(jsonObject);
        } else {
            result = false;
        }
        return result;
    }
}
