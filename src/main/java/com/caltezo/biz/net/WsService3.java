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

import io.reactivex.g;

import java.util.ArrayList;

/**
 * v3 新接口对应的 websocket 接口
 */
@Keep
public interface WsService3 extends WsConnectionStatus {

    g<Void> wsLogin(String body);

    /**
     * 合约成交记录
     */
    g<WsSwapResp<DealSwapBean>> subSwapDeal(String wsBean);

    /**
     * 合约实时订单（未成交、未启动订单）
     */
    g<WsSwapResp<ArrayList<OrderBean>>> subSwapFutureOrder(String wsBean);


    /**
     * 合约Ticker
     */
    g<WsSwapResp<ArrayList<SwapFutureTickerBean.SwapTicker>>> subSwapFutureTicker(String wsBean);

    g<WsSwapResp<ArrayList<FuturesDepthResp>>> subSwapDepth(String wsBean);


    /**
     * 合约标记价格
     */
    g<WsSwapResp<ArrayList<FuturesMarkPrice>>> subSwapFutureMarkPrice(String wsBean);

    g<WsResp<ArrayList<SwapFutureTickerBean.SwapTickerIndex>>> subSwapIndexTicker(String wsBean);

    /**
     * 合约k线
     */
    g<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>> subFutureKline(String wsBean);

    /**
     * 合约资费
     */
    g<WsSwapResp<ArrayList<SwapFundsFee>>> subSwapFundsFee(String wsBean);

    g<WsSwapResp<String>> subBulkV3(String[] wsBean);

    g<WsSwapResp<ArrayList<com.caltezo.biz.bean.swap.FuturesDepthResp>>> subSwapNewFutureDepth(String wsBean);

    /**
     * 合约Ticker
     */
    g<WsSwapResp<ArrayList<SwapTickerBean>>> subSwapTicker(String wsBean);
}
