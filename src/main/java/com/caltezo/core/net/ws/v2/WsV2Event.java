/*
 * Holds the JSON entries of one v2 message, or an error code for a connection failure, and finds
 * the entry matching a WsBean.
 */
package com.caltezo.core.net.ws.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.rxutils.RxBus;

import java.util.HashSet;
import java.util.Set;

public class WsV2Event implements RxBus.Event {

    private Set<JSONObject> events = new HashSet<>();
    private int errorCode = 0;

    public int getErrorCode() {
        return errorCode;
    }

    public WsV2Event(int errorCode) {
        this.errorCode = errorCode;
    }

    public WsV2Event(String text) {
        try {
            parse(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parse(String text) throws Exception {
        // A message starting with [ is an array whose entries are each kept; anything else is kept
        // as one object. A parse error leaves whatever was added so far.
        if (text.startsWith("[")) {
            JSONArray jsonArray = JSON.parseArray(text);
            for (int i = 0; i < jsonArray.size(); i++) {
                events.add(jsonArray.getJSONObject(i));
            }
        } else {
            JSONObject jsonObject = JSON.parseObject(text);
            events.add(jsonObject);
        }
    }

    @Override
    public boolean check(String route) {
        return errorCode != 0;
    }

    public JSONObject findEvent(WsBean bean) {
        JSONObject result = null;
        for (JSONObject event : events) {
            // Uses the JSON form of WsBean.equals, so the bean's empty fields are wildcards. With
            // several matches, the first in set iteration order wins.
            if (bean.equals(event)) {
                result = event;
                break;
            }
        }
        return result;
    }
}
