/*
 * Holds the JSON entries of one v3 message, or an error code for a connection failure, and finds
 * the entry whose table:contract key matches a WsSwapArgs.
 */
package com.caltezo.core.net.ws.v3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.rxutils.RxBus;

import java.util.HashSet;
import java.util.Set;

public class WsV3Event implements RxBus.Event {

    private Set<JSONObject> events = new HashSet<>();
    private int errorCode = 0;

    public WsV3Event(String text) {
        try {
            parse(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WsV3Event(int errorCode) {
        this.errorCode = errorCode;
    }

    private void parse(String text) throws Exception {
        // Array entries are all kept, while a lone object is kept only when it has a table key, so
        // replies without one give an event no stream matches. A parse error leaves what was added
        // so far.
        if (text.startsWith("[")) {
            JSONArray jsonArray = JSON.parseArray(text);
            for (int i = 0; i < jsonArray.size(); i++) {
                events.add(jsonArray.getJSONObject(i));
            }
        } else {
            JSONObject jsonObject = JSON.parseObject(text);
            if (jsonObject.containsKey("table")) {
                events.add(jsonObject);
            }
        }
    }

    @Override
    public boolean check(String route) {
        return errorCode != 0;
    }

    public JSONObject findEvent(WsSwapArgs args) {
        JSONObject result = null;
        for (JSONObject event : events) {
            if(args.args == null) continue;
            // An entry without a non-empty "data" array matches nothing.
            JSONArray data = event.getJSONArray("data");
            if (data == null || data.isEmpty()) continue;
            // The key is the entry's table, then ':', then the contract of the first data element.
            // Example: table perpetual/depth with first contract c gives perpetual/depth:c, which
            // equals WsSwapArgs.getArgs(depth, c).
            String contract = data.getJSONObject(0).getString("contract");
            String table = event.getString("table");
            if (args.args instanceof String) {
                String argsString = (String) args.args;
                if (!TextUtils.isEmpty(argsString) && argsString.equals(table + ":" + contract)) {
                    result = event;
                    break;
                }
            } else if (args.args instanceof String[]) {
                // String[] args match when any non-empty element equals the key; args of any other
                // type never match.
                String argsArray[] = (String[]) args.args;
                boolean found = false;
                for (String arg : argsArray) {
                    if (!TextUtils.isEmpty(arg) && arg.equals(table + ":" + contract)) {
                        result = event;
                        found = true;
                        break;
                    }
                }
                if(found) break;
            }
        }
        return result;
    }
}
