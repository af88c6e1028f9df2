/*
 * Implements OtcWsService on top of a WsClient. A subscription call becomes a message map passed
 * to the client's request method. The open check reads the client's connection state.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.otc.b2c.bean.IndexTickerResp;
import com.caltezo.otc.b2c.net.OtcWsService;
import com.caltezo.requests.ws.WsClient;

import io.reactivex.Flowable;

import java.util.HashMap;

/**
 * WebSocket
 */
public class OtcWsServiceProxy implements OtcWsService {
    private final WsClient mWsClient;

    public OtcWsServiceProxy(WsClient wsClient) {
        mWsClient = wsClient;
    }

    @Override
    public Flowable<WsResp<IndexTickerResp>> subIndexTicker(WsBean param) {
        // The map carries the event name "addChannel" and the caller's WsBean under "parameters".
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", param);
        // The TypeReference keeps the generic WsResp<IndexTickerResp> type that the client needs
        // to parse replies.
        return mWsClient.request(new TypeReference<WsResp<IndexTickerResp>>() {
        }, messageBody);
    }

    @Override
    public boolean isOpen() {
        // True only when the client's state is CONNECTED; CONNECTING and CLOSING both count as not
        // open.
        return mWsClient.isConnected();
    }
}
