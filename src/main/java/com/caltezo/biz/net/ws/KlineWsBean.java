/*
 * K-line subscription request whose product, type, base, quote and period all come from the
 * caller. equals uses WsBean's own comparison against another KlineWsBean or a JSON object.
 */
package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.net.ws.v2.WsBean;

/**
 * K线订阅Ws的数据模型类
 */
@Keep
public class KlineWsBean extends WsBean {

    /**
     * Starts as an empty string and is not part of equality.
     */
    public String since = "";

    public KlineWsBean(String product, String type, String base, String quote, String period) {
        super(product, type, base, quote, period);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj == null) {
            result = false;
        } else if (obj instanceof KlineWsBean) {
            KlineWsBean wsBean = (KlineWsBean) obj;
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
