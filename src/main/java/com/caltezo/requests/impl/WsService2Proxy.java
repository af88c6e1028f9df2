/*
 * Turns each WsService2 call into a map and passes it to WsClient.request, together with a
 * TypeReference that tells the client which generic type to parse replies into. Subscriptions put
 * "addChannel" under "event" and the caller's bean under "parameters". Login and logout use the
 * same two keys with their own event names. The proxy holds no state besides the client, which
 * every request and isOpen share. Every method builds a new HashMap, so no message body is ever
 * reused between calls.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.FuturesIndexResp;
import com.caltezo.biz.bean.HomeBean;
import com.caltezo.biz.bean.KLineBean;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.futures.FutureGetOrderRequest;
import com.caltezo.biz.bean.futures.FutureTickerBean;
import com.caltezo.biz.bean.futures.FuturesDepthNewBean;
import com.caltezo.biz.bean.futures.FuturesDepthResp;
import com.caltezo.biz.bean.futures.FuturesMarkPrice;
import com.caltezo.biz.bean.market.kline.DealFuturesKlineBean;
import com.caltezo.biz.bean.market.kline.DealKLineBean;
import com.caltezo.biz.bean.market.kline.FuturesKLineBean;
import com.caltezo.biz.bean.market.kline.IndexKLineBean;
import com.caltezo.biz.bean.spot.BalanceBean;
import com.caltezo.biz.bean.spot.BuySellDepthBean;
import com.caltezo.biz.bean.spot.order.OrderHistoryBean;
import com.caltezo.biz.bean.ws.DelideliveryWsResp;
import com.caltezo.biz.bean.ws.ForecastWsResp;
import com.caltezo.biz.net.FutureWsNewBean;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.ws.BalanceReq;
import com.caltezo.biz.net.ws.FutureDealWsBean;
import com.caltezo.biz.net.ws.FutureDepthWsBean;
import com.caltezo.biz.net.ws.KlineWsBean;
import com.caltezo.biz.net.ws.LoginWsBean;
import com.caltezo.biz.net.ws.TickerWsBean;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.requests.ws.WsClient;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * WebSocket v2: every subscription sends addChannel with its bean as the parameters; login and
 * logout send their event with the token bean. Streams are matched and parsed by WsClient.request.
 */
public class WsService2Proxy implements WsService2 {
    /**
     * The only field. All requests and isOpen go through this one client.
     */
    private final WsClient mWsClient;

    /**
     * There is no null check, so a null client fails with a NullPointerException on the first
     * call.
     */
    public WsService2Proxy(WsClient wsClient) {
        mWsClient = wsClient;
    }

    @Override
    public Flowable<WsResp<DealKLineBean>> deal(WsBean body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", body);
        // The empty braces create an anonymous subclass, which is how fastjson's TypeReference
        // keeps WsResp<DealKLineBean> at runtime despite type erasure. Without them, the generic
        // argument would be lost.
        return mWsClient.request(new TypeReference<WsResp<DealKLineBean>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<BuySellDepthBean.Resp>> depth(WsBean body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", body);
        // Sends exactly the same message shape as fullDepth, and both parse into
        // BuySellDepthBean.Resp; only the bean's contents tell the channels apart.
        return mWsClient.request(new TypeReference<WsResp<BuySellDepthBean.Resp>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<BuySellDepthBean.Resp>> fullDepth(WsBean body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", body);
        // Same shape and same reply type as depth; the caller's bean selects the full channel.
        return mWsClient.request(new TypeReference<WsResp<BuySellDepthBean.Resp>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<TickerBean.Resp.DataBean>> subTicker(TickerWsBean body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        // Takes the typed TickerWsBean as parameters, while subSingleTicker below sends a plain
        // WsBean but parses into the same type.
        messageBody.put("parameters", body);
        return mWsClient.request(new TypeReference<WsResp<TickerBean.Resp.DataBean>>() {
        }, messageBody);
    }

    @Override
    public Flowable<BalanceBean.Resp> balance(BalanceReq body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", body);
        // Unlike every other reply here, this one is parsed as BalanceBean.Resp directly, with no
        // WsResp wrapper.
        return mWsClient.request(new TypeReference<BalanceBean.Resp>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<OrderHistoryBean.OrderItem>> subOrder(WsBean body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", body);
        return mWsClient.request(new TypeReference<WsResp<OrderHistoryBean.OrderItem>>() {
        }, messageBody);
    }

    @Override
    public Flowable<Void> wsLogin(LoginWsBean body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        // Same map shape as the subscriptions; only the event value differs.
        messageBody.put("event", "login");
        messageBody.put("parameters", body);
        // Void names no payload type to parse; what the returned Flowable emits depends on
        // WsClient.request.
        return mWsClient.request(new TypeReference<Void>() {
        }, messageBody);
    }

    @Override
    public Flowable<Void> wsLogout(LoginWsBean body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        // Logout reuses LoginWsBean as its parameters, so it carries the same token bean that
        // login sent.
        messageBody.put("event", "logout");
        messageBody.put("parameters", body);
        return mWsClient.request(new TypeReference<Void>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<KLineBean.Resp>> kline(WsBean body) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", body);
        return mWsClient.request(new TypeReference<WsResp<KLineBean.Resp>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<TickerBean.Resp.DataBean>> subSingleTicker(WsBean indexWsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        // Parses into TickerBean.Resp.DataBean, the same type as subTicker, but takes a generic
        // WsBean.
        messageBody.put("parameters", indexWsBean);
        return mWsClient.request(new TypeReference<WsResp<TickerBean.Resp.DataBean>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<FutureTickerBean.TickerIndex>> subIndexTicker(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        // Reply type is the futures FutureTickerBean.TickerIndex; subSwapIndexTicker below parses
        // the swap class that has the same simple name.
        return mWsClient.request(new TypeReference<WsResp<FutureTickerBean.TickerIndex>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<DealFuturesKlineBean>> subFutureDeal(FutureDealWsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        // Takes the dedicated FutureDealWsBean and parses into DealFuturesKlineBean, which is a
        // separate class from the spot deal's DealKLineBean.
        return mWsClient.request(new TypeReference<WsResp<DealFuturesKlineBean>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<FutureTickerBean.Ticker>> subFutureTicker(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<FutureTickerBean.Ticker>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<FuturesMarkPrice>> subFutureMarkPrice(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<FuturesMarkPrice>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<FuturesKLineBean.Res>> subFutureKline(KlineWsBean klineWsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        // subFutureKline and subIndexKline both take a KlineWsBean but parse into different
        // classes, FuturesKLineBean.Res and IndexKLineBean.Res.
        messageBody.put("parameters", klineWsBean);
        return mWsClient.request(new TypeReference<WsResp<FuturesKLineBean.Res>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<IndexKLineBean.Res>> subIndexKline(KlineWsBean klineWsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", klineWsBean);
        return mWsClient.request(new TypeReference<WsResp<IndexKLineBean.Res>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<DelideliveryWsResp>> subFutureDelivery(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<DelideliveryWsResp>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<ForecastWsResp>> subFutureForecast(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<ForecastWsResp>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<FuturesDepthNewBean.FuturesDepthNewResp>> subFutureDepth(FutureDepthWsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        // Takes FutureDepthWsBean and parses into FuturesDepthNewBean.FuturesDepthNewResp;
        // subNewFutureDepth uses FutureWsNewBean and FuturesDepthResp instead.
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<FuturesDepthNewBean.FuturesDepthNewResp>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<FutureGetOrderRequest.OrderResult>> subFutureOrder(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<FutureGetOrderRequest.OrderResult>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<FuturesIndexResp>> subFutureIndex(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<FuturesIndexResp>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<FuturesDepthResp>> subNewFutureDepth(FutureWsNewBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        // Uses a different bean type and a different reply type from subFutureDepth, so the two
        // depth streams cannot be swapped.
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<FuturesDepthResp>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<com.caltezo.biz.bean.swap.FutureTickerBean.TickerIndex>> subSwapIndexTicker(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        return mWsClient.request(new TypeReference<WsResp<com.caltezo.biz.bean.swap.FutureTickerBean.TickerIndex>>() {
        }, messageBody);
    }

    @Override
    public Flowable<WsResp<ArrayList<HomeBean.MarketResp>>> subCoinPairTicker(WsBean wsBean) {
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("event", "addChannel");
        messageBody.put("parameters", wsBean);
        // The payload is parsed as a list, so one reply carries entries for several coin pairs.
        return mWsClient.request(new TypeReference<WsResp<ArrayList<HomeBean.MarketResp>>>() {
        }, messageBody);
    }

    @Override
    public boolean isOpen() {
        // Reports the shared client's connection state and sends nothing.
        return mWsClient.isConnected();
    }
}
