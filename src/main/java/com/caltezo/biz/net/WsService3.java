/*
 * Declares v3 websocket subscriptions for swap contracts and also inherits WsConnectionStatus.
 * Unlike WsService2, every argument is a raw String or String array rather than a bean, so callers
 * build each subscription payload themselves. Most streams emit WsSwapResp wrapping an ArrayList,
 * so one message can carry several items, while subSwapIndexTicker keeps the older WsResp
 * envelope.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.SwapTickerBean;
import com.caltezo.biz.bean.futures.FuturesDepthResp;
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean;
import com.caltezo.biz.bean.market.kline.v3.FuturesSwapKLineBean;
import com.caltezo.biz.bean.swap.FuturesMarkPrice;
import com.caltezo.biz.bean.swap.OrderBean;
import com.caltezo.biz.bean.swap.SwapFundsFee;
import com.caltezo.biz.bean.swap.SwapFutureTickerBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.core.net.ws.v3.WsSwapResp;
import com.caltezo.requests.ws.WsConnectionStatus;

import io.reactivex.Flowable;

import java.util.ArrayList;

/**
 * v3 新接口对应的 websocket 接口
 */
@Keep
public interface WsService3 extends WsConnectionStatus {

    /**
     * Login takes the prepared String payload, and the Flowable of Void carries no data, only
     * completion or error.
     */
    Flowable<Void> wsLogin(String body);

    /**
     * 合约成交记录
     */
    Flowable<WsSwapResp<DealSwapBean>> subSwapDeal(String wsBean);

    /**
     * 合约实时订单（未成交、未启动订单）
     */
    Flowable<WsSwapResp<ArrayList<OrderBean>>> subSwapFutureOrder(String wsBean);


    /**
     * 合约Ticker
     */
    Flowable<WsSwapResp<ArrayList<SwapFutureTickerBean.SwapTicker>>> subSwapFutureTicker(String wsBean);

    /**
     * Uses the futures-package FuturesDepthResp, while subSwapNewFutureDepth below uses the
     * swap-package class of the same simple name.
     */
    Flowable<WsSwapResp<ArrayList<FuturesDepthResp>>> subSwapDepth(String wsBean);


    /**
     * 合约标记价格
     */
    Flowable<WsSwapResp<ArrayList<FuturesMarkPrice>>> subSwapFutureMarkPrice(String wsBean);

    /**
     * The only stream here on the older WsResp envelope, so it cannot share handling written for
     * WsSwapResp.
     */
    Flowable<WsResp<ArrayList<SwapFutureTickerBean.SwapTickerIndex>>> subSwapIndexTicker(String wsBean);

    /**
     * 合约k线
     */
    Flowable<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>> subFutureKline(String wsBean);

    /**
     * 合约资费
     */
    Flowable<WsSwapResp<ArrayList<SwapFundsFee>>> subSwapFundsFee(String wsBean);

    /**
     * Takes several subscription strings in one call; pushes are typed as plain String, so callers
     * must parse each payload themselves.
     */
    Flowable<WsSwapResp<String>> subBulkV3(String[] wsBean);

    /**
     * Fully qualified to pick the swap-package FuturesDepthResp over the futures-package class
     * imported by simple name.
     */
    Flowable<WsSwapResp<ArrayList<com.caltezo.biz.bean.swap.FuturesDepthResp>>> subSwapNewFutureDepth(String wsBean);

    /**
     * 合约Ticker
     */
    Flowable<WsSwapResp<ArrayList<SwapTickerBean>>> subSwapTicker(String wsBean);
}
