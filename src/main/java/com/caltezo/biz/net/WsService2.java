/*
 * Declares websocket subscription streams for spot and futures channels and inherits
 * connection-status members from WsConnectionStatus. Most methods take a subscription bean, either
 * WsBean or a channel-specific bean, and return a Flowable of WsResp-wrapped pushes. The balance,
 * wsLogin and wsLogout methods break that pattern by returning the raw bean or Void, and login and
 * logout share LoginWsBean.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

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
import com.caltezo.biz.net.ws.BalanceReq;
import com.caltezo.biz.net.ws.FutureDealWsBean;
import com.caltezo.biz.net.ws.FutureDepthWsBean;
import com.caltezo.biz.net.ws.KlineWsBean;
import com.caltezo.biz.net.ws.LoginWsBean;
import com.caltezo.biz.net.ws.TickerWsBean;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.requests.ws.WsConnectionStatus;

import io.reactivex.Flowable;

import java.util.ArrayList;

@Keep
public interface WsService2 extends WsConnectionStatus {

    //币币

    //交易价格和数量
    Flowable<WsResp<DealKLineBean>> deal(WsBean body);

    /**
     * Uses the same input and output types as fullDepth, so only the method chosen tells the two
     * depth streams apart.
     */
    Flowable<WsResp<BuySellDepthBean.Resp>> depth(WsBean body);


    //订阅深度
    Flowable<WsResp<BuySellDepthBean.Resp>> fullDepth(WsBean body);


    /**
     * Takes the dedicated TickerWsBean, whereas subSingleTicker takes a plain WsBean yet pushes
     * the same DataBean type.
     */
    Flowable<WsResp<TickerBean.Resp.DataBean>> subTicker(TickerWsBean body);

    /**
     * 资产更新
     */
    Flowable<BalanceBean.Resp> balance(BalanceReq body);

    /**
     * Each push carries a single OrderItem, not a list, so a burst of order updates arrives as
     * separate emissions.
     */
    Flowable<WsResp<OrderHistoryBean.OrderItem>> subOrder(WsBean body);

    //登录
    Flowable<Void> wsLogin(LoginWsBean body);

    //登出
    Flowable<Void> wsLogout(LoginWsBean body);

//推送K线
    Flowable<WsResp<KLineBean.Resp>> kline(WsBean body);


    //指数
    Flowable<WsResp<TickerBean.Resp.DataBean>> subSingleTicker(WsBean indexWsBean);

    /**
     * Uses the futures-package TickerIndex; subSwapIndexTicker spells out the swap-package class
     * by full name because the simple name FutureTickerBean is already imported from futures.
     */
    Flowable<WsResp<FutureTickerBean.TickerIndex>> subIndexTicker(WsBean wsBean);

    /**
     * 合约成交记录
     */
    Flowable<WsResp<DealFuturesKlineBean>> subFutureDeal(FutureDealWsBean wsBean);

    /**
     * 合约Ticker
     */
    Flowable<WsResp<FutureTickerBean.Ticker>> subFutureTicker(WsBean wsBean);

    /**
     * 合约标记价格
     */
    Flowable<WsResp<FuturesMarkPrice>> subFutureMarkPrice(WsBean wsBean);

    /**
     * 合约k线
     */
    Flowable<WsResp<FuturesKLineBean.Res>> subFutureKline(KlineWsBean klineWsBean);

    /**
     * 指数k线
     */
    Flowable<WsResp<IndexKLineBean.Res>> subIndexKline(KlineWsBean klineWsBean);

    /**
     * 合约 交割通知
     */
    Flowable<WsResp<DelideliveryWsResp>> subFutureDelivery(WsBean wsBean);

    /**
     * 合约交割预估
     */
    Flowable<WsResp<ForecastWsResp>> subFutureForecast(WsBean wsBean);

    /**
     * 合约深度
     */
    Flowable<WsResp<FuturesDepthNewBean.FuturesDepthNewResp>> subFutureDepth(FutureDepthWsBean wsBean);

    //期货-实时订单(未成交,未启动订单)
    Flowable<WsResp<FutureGetOrderRequest.OrderResult>> subFutureOrder(WsBean wsBean);
//期货-合约指数
    Flowable<WsResp<FuturesIndexResp>> subFutureIndex(WsBean wsBean);
//旧版深度
    Flowable<WsResp<FuturesDepthResp>> subNewFutureDepth(FutureWsNewBean wsBean);

    /**
     * Fully qualified because FutureTickerBean is imported here from the futures package, while
     * this stream uses the swap-package class of the same name.
     */
    Flowable<WsResp<com.caltezo.biz.bean.swap.FutureTickerBean.TickerIndex>> subSwapIndexTicker(WsBean wsBean);

    /**
     * Each push is a whole ArrayList of market entries, so one message can update many coin pairs
     * at once.
     */
    Flowable<WsResp<ArrayList<HomeBean.MarketResp>>> subCoinPairTicker(WsBean wsBean);
}
