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

import io.reactivex.g;

import java.util.ArrayList;

@Keep
public interface WsService2 extends WsConnectionStatus {

    //币币

    //交易价格和数量
    g<WsResp<DealKLineBean>> deal(WsBean body);

    g<WsResp<BuySellDepthBean.Resp>> depth(WsBean body);


    //订阅深度
    g<WsResp<BuySellDepthBean.Resp>> fullDepth(WsBean body);


    g<WsResp<TickerBean.Resp.DataBean>> subTicker(TickerWsBean body);

    /**
     * 资产更新
     */
    g<BalanceBean.Resp> balance(BalanceReq body);

    g<WsResp<OrderHistoryBean.OrderItem>> subOrder(WsBean body);

    //登录
    g<Void> wsLogin(LoginWsBean body);

    //登出
    g<Void> wsLogout(LoginWsBean body);

//推送K线
    g<WsResp<KLineBean.Resp>> kline(WsBean body);


    //指数
    g<WsResp<TickerBean.Resp.DataBean>> subSingleTicker(WsBean indexWsBean);

    g<WsResp<FutureTickerBean.TickerIndex>> subIndexTicker(WsBean wsBean);

    /**
     * 合约成交记录
     */
    g<WsResp<DealFuturesKlineBean>> subFutureDeal(FutureDealWsBean wsBean);

    /**
     * 合约Ticker
     */
    g<WsResp<FutureTickerBean.Ticker>> subFutureTicker(WsBean wsBean);

    /**
     * 合约标记价格
     */
    g<WsResp<FuturesMarkPrice>> subFutureMarkPrice(WsBean wsBean);

    /**
     * 合约k线
     */
    g<WsResp<FuturesKLineBean.Res>> subFutureKline(KlineWsBean klineWsBean);

    /**
     * 指数k线
     */
    g<WsResp<IndexKLineBean.Res>> subIndexKline(KlineWsBean klineWsBean);

    /**
     * 合约 交割通知
     */
    g<WsResp<DelideliveryWsResp>> subFutureDelivery(WsBean wsBean);

    /**
     * 合约交割预估
     */
    g<WsResp<ForecastWsResp>> subFutureForecast(WsBean wsBean);

    /**
     * 合约深度
     */
    g<WsResp<FuturesDepthNewBean.FuturesDepthNewResp>> subFutureDepth(FutureDepthWsBean wsBean);

    //期货-实时订单(未成交,未启动订单)
    g<WsResp<FutureGetOrderRequest.OrderResult>> subFutureOrder(WsBean wsBean);
//期货-合约指数
    g<WsResp<FuturesIndexResp>> subFutureIndex(WsBean wsBean);
//旧版深度
    g<WsResp<FuturesDepthResp>> subNewFutureDepth(FutureWsNewBean wsBean);

    g<WsResp<com.caltezo.biz.bean.swap.FutureTickerBean.TickerIndex>> subSwapIndexTicker(WsBean wsBean);

    g<WsResp<ArrayList<HomeBean.MarketResp>>> subCoinPairTicker(WsBean wsBean);
}
