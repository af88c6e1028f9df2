/*
 * Builds the balance subscription request for the spot product, with an empty base and the
 * caller's quote. equals matches on product, type and quote against either another WsBean or a
 * JSON object. A server message with those three keys therefore counts as the same subscription.
 */
package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.net.ws.v2.WsBean;

/**
 * 币种余额Ws订阅请求数据结构
 */
@Keep
public class BalanceReq extends WsBean {

    public BalanceReq(String quote) {
        product = "spot";
        type = "balance";
        base = "";
        this.quote = quote;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: BalanceReq("btc") equals any WsBean with product spot, type balance and quote
        // btc, whatever its base.
        boolean result;
        if (obj == null) {
            result = false;
        } else if (obj instanceof WsBean) {
            WsBean wsBean = (WsBean) obj;
            result = compare(this.product, wsBean.product) 
                    && compare(this.type, wsBean.type)
                    && compare(this.quote, wsBean.quote);
        } else if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            result = compare(this.product, jsonObject, "product")
                    && compare(this.type, jsonObject, "type")
                    && compare(this.quote, jsonObject, "quote");
        } else {
            result = false;
        }
        return result;
    }
}
