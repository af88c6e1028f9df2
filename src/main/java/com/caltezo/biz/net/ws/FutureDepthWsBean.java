/*
 * Depth subscription request for futures, adding number and ladder to the WsBean fields. Two
 * requests match when WsBean's own comparison passes and ladder also agrees.
 */
package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.net.ws.v2.WsBean;

/**
 * 期货的订单深度的订阅请求数据模型类
 */
@Keep
public class FutureDepthWsBean extends WsBean {

    public String number;

    public String ladder;

    public FutureDepthWsBean(String base, String quote, String quotes, String period, String number, String ladder) {
        super("futures", "depth", base, quote, quotes, period);
        this.number = number;
        this.ladder = ladder;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj == null) {
            result = false;
        } else if (obj instanceof FutureDepthWsBean) {
            FutureDepthWsBean wsBean = (FutureDepthWsBean) obj;
            // number takes no part in equality. Example: two beans that differ only in number are
            // equal, while a different ladder makes them unequal.
            result = super.equals(wsBean) && compare(this.ladder, wsBean.ladder);
        } else if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            result = super.equals(jsonObject) && compare(this.ladder, jsonObject, "ladder");
        } else {
            result = false;
        }
        return result;
    }
}
