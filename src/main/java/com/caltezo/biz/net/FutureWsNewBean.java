/*
 * Describes a futures websocket subscription that adds a product id to the WsBean fields. Its
 * equals accepts another FutureWsNewBean or a fastjson JSONObject, so a decoded message can be
 * compared directly with a subscription.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.net.ws.v2.WsBean;

@Keep
public class FutureWsNewBean extends WsBean {
    public String productId;

    public FutureWsNewBean(String instrumentId,String productId) {
        // Passes "futures" and the instrument id to WsBean, with fixed values for the remaining
        // arguments.
        super("futures", instrumentId, "", "", "0");
        this.productId = productId;
    }

    /**
     * Null and other types are never equal; both accepted types must match the superclass fields
     * and productId, through compare.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof FutureWsNewBean) {
                FutureWsNewBean futureWsNewBean = (FutureWsNewBean) obj;
                return super.equals(futureWsNewBean)
                        && compare(productId, futureWsNewBean.productId)
                        ;
            } else if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                return super.equals(jsonObject)
                        && compare(productId, jsonObject, "productId")
                        ;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
