/*
 * Describes one v2 channel subscription as a set of string fields. It can be matched against
 * another bean or against a parsed JSON event. Matching treats every empty field of this bean as a
 * wildcard. So a bean with only product and type set matches any event or bean whose product and
 * type are equal, whatever its other fields hold. WsV2Client keys its subscription counts on these
 * beans, and WsV2Event uses the JSON form of equals to pick an entry out of a message.
 */
package com.caltezo.core.net.ws.v2;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

@Keep
public class WsBean {
    public String product, type, base, quote, quotes, contract, period;
    /**
     * Sent with the bean but left out of both equals paths, so two beans that differ only here
     * still match.
     */
    public String binary = "1";

    public WsBean() {
    }

    public WsBean(String product, String type, String base, String quote, String quotes) {
        this.product = product;
        this.type = type;
        this.base = base;
        this.quote = quote;
        this.quotes = quotes;
    }

    public WsBean(String product, String type, String base, String quote, String quotes, String contract) {
        this.product = product;
        this.type = type;
        this.base = base;
        this.quote = quote;
        this.quotes = quotes;
        this.contract = contract;
    }

    @Override
    public boolean equals(Object o) {
        // Matching is one-way because a.equals(b) checks only the non-empty fields of a. For
        // example, {product p} equals {product p, type t}, but the reverse is false.
        boolean result = false;
        if (o != null) {
            if (o instanceof WsBean) {
                WsBean bean = (WsBean) o;
                result = compare(product, bean.product) && compare(type, bean.type) &&
                        compare(base, bean.base) && compare(quote, bean.quote) &&
                        compare(quotes, bean.quotes) && compare(contract, bean.contract) && compare(period, bean.period);
            } else if (o instanceof JSONObject) {
                JSONObject bean = (JSONObject) o;
                result = compare(product, bean, "product") && compare(type, bean, "type") &&
                        compare(base, bean, "base") && compare(quote, bean, "quote") &&
                        compare(quotes, bean, "quotes") && compare(contract, bean, "contract") && compare(period, bean, "period");
            }
        }
        return result;
    }

    protected boolean compare(String e1, String e2) {
        return TextUtils.isEmpty(e1) || e1.equals(e2);
    }

    protected boolean compare(String e1, JSONObject bean, String name) {
        boolean result = TextUtils.isEmpty(e1);
        if (!result) {
            result = bean.containsKey(name) && e1.equals(bean.getString(name));
        }
        return result;
    }

    @Override
    public String toString() {
        return "WsBean{" +
                "product='" + product + '\'' +
                ", type='" + type + '\'' +
                ", base='" + base + '\'' +
                ", quote='" + quote + '\'' +
                ", quotes='" + quotes + '\'' +
                ", contract='" + contract + '\'' +
                ", period='" + period + '\'' +
                ", binary='" + binary + '\'' +
                '}';
    }
}
