/*
 * Ticker subscription request built from product, type, base and quote. equals compares product,
 * type, quotes, contract and period, and reads the same keys when matching a JSON object.
 */
package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.net.ws.v2.WsBean;

/**
 * Ticker订阅请求的数据模型
 */
@Keep
public class TickerWsBean extends WsBean {

    public TickerWsBean(String product, String type, String base, String quote, String quotes) {
        this.product = product;
        this.type = type;
        this.base = base;
        this.quote = quote;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj == null) {
            result = false;
        } else if (obj instanceof WsBean) {
            WsBean wsBean = (WsBean) obj;
            result = compare(this.product, wsBean.product)
                    && compare(this.type, wsBean.type)
                    && compare(this.quotes, wsBean.quotes)
                    && compare(this.contract, wsBean.contract)
                    && compare(this.period, wsBean.period);
        } else if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            result = compare(this.product, jsonObject, "product")
                    && compare(this.type, jsonObject, "type")
                    && compare(this.quotes, jsonObject, "quotes")
                    && compare(this.contract, jsonObject, "contract")
                    && compare(this.period, jsonObject, "period");
        } else {
            result = false;
        }
        return result;
    }
}
