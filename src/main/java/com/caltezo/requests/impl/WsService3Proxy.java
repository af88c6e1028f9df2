/*
 * Does for the v3 protocol what the v2 proxy does for v2. Each call builds a map with "op" and
 * "args" and passes it, with a TypeReference naming the reply type, to the shared WsClient.
 * Subscriptions send "subscribe", and login sends "login". Most replies are parsed as a WsSwapResp
 * around an ArrayList; subSwapIndexTicker uses the v2 WsResp wrapper, and subBulkV3 expects a
 * String payload.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.SwapTickerBean;
import com.caltezo.biz.bean.futures.FuturesDepthResp;
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean;
import com.caltezo.biz.bean.market.kline.v3.FuturesSwapKLineBean;
import com.caltezo.biz.bean.swap.FuturesMarkPrice;
import com.caltezo.biz.bean.swap.OrderBean;
import com.caltezo.biz.bean.swap.SwapFundsFee;
import com.caltezo.biz.bean.swap.SwapFutureTickerBean;
import com.caltezo.biz.net.WsService3;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.core.net.ws.v3.WsSwapResp;
import com.caltezo.requests.ws.WsClient;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * WebSocket v3: every subscription sends op "subscribe" with its topic ("perpetual/<table>:<contract>")
 * or topics as the args; login sends op "login" with the token. Streams are matched and parsed by
 * WsClient.request.
 */
public class WsService3Proxy implements WsService3 {
    /**
     * The only state. All requests and isOpen use this one client.
     */
    private final WsClient mWsClient;

    public WsService3Proxy(WsClient wsClient) {
        mWsClient = wsClient;
    }

    @Override
    public Flowable<Void> wsLogin(String body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "login");
        // The single token is wrapped in a one-element array, so args has the same array form that
        // subBulkV3 sends.
        messageBody.put("args", new String[]{body});
        return mWsClient.request(new TypeReference<Void>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<DealSwapBean>> subSwapDeal(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        // Single subscriptions send args as a bare string, not as an array.
        messageBody.put("args", wsBean);
        return mWsClient.request(new TypeReference<WsSwapResp<DealSwapBean>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<OrderBean>>> subSwapFutureOrder(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        // The order payload is parsed as a list of OrderBean, so one reply can hold several
        // orders.
        return mWsClient.request(new TypeReference<WsSwapResp<ArrayList<OrderBean>>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<SwapFutureTickerBean.SwapTicker>>> subSwapFutureTicker(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        return mWsClient.request(new TypeReference<WsSwapResp<ArrayList<SwapFutureTickerBean.SwapTicker>>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<FuturesDepthResp>>> subSwapDepth(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        return mWsClient.request(new TypeReference<WsSwapResp<ArrayList<FuturesDepthResp>>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<FuturesMarkPrice>>> subSwapFutureMarkPrice(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        return mWsClient.request(new TypeReference<WsSwapResp<ArrayList<FuturesMarkPrice>>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<ArrayList<SwapFutureTickerBean.SwapTickerIndex>>> subSwapIndexTicker(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        // Sent as a v3 subscribe, but the reply is parsed with the v2 WsResp wrapper instead of
        // WsSwapResp.
        return mWsClient.request(new TypeReference<WsResp<ArrayList<SwapFutureTickerBean.SwapTickerIndex>>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>> subFutureKline(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        return mWsClient.request(new TypeReference<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<SwapFundsFee>>> subSwapFundsFee(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        return mWsClient.request(new TypeReference<WsSwapResp<ArrayList<SwapFundsFee>>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<String>> subBulkV3(String[] wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        // Sends several topics in one message. The reply type WsSwapResp<String> leaves the
        // payload as a raw string instead of a typed bean.
        messageBody.put("args", wsBean);
        return mWsClient.request(new TypeReference<WsSwapResp<String>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<com.caltezo.biz.bean.swap.FuturesDepthResp>>> subSwapNewFutureDepth(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        // Fully qualified because the imported FuturesDepthResp is the futures class, while this
        // method parses the swap package's class; subSwapDepth uses the futures one.
        return mWsClient.request(new TypeReference<WsSwapResp<ArrayList<com.caltezo.biz.bean.swap.FuturesDepthResp>>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<SwapTickerBean>>> subSwapTicker(String wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("op", "subscribe");
        messageBody.put("args", wsBean);
        return mWsClient.request(new TypeReference<WsSwapResp<ArrayList<SwapTickerBean>>>() {
        }, messageBody);
    }

    @Override
    public boolean isOpen() {
        // Reports the shared client's connection state and sends nothing.
        return mWsClient.isConnected();
    }
}
