/*
 * Implements SpotApiService by turning each interface method into one request built with
 * RequestBuilder and bound to the ApiRequest kept from construction. Every method follows the same
 * path: it makes two fresh maps (PathConstants and paramsMap), fills them from its arguments, sets
 * a URL, a numeric method code and a body type code, then passes a response type and both maps to
 * observe and returns that Flowable unchanged. The only shared state is the final mConfig field.
 * Nothing in the class needs calls in a set order. Most URLs sit under /v2/spot; two are under
 * /v2/perpetual and one is under /v2/futures.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.ExchangeRateResp;
import com.caltezo.biz.bean.GetBillListBean;
import com.caltezo.biz.bean.GetBillTypeBean;
import com.caltezo.biz.bean.LeverageResp;
import com.caltezo.biz.bean.common.CancelOrderBean;
import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.common.CoinSelectBean;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.futures.FuturesDepthResp;
import com.caltezo.biz.bean.market.kline.DealKLineBean;
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean;
import com.caltezo.biz.bean.spot.AccountsRepayReq;
import com.caltezo.biz.bean.spot.AuctionBean;
import com.caltezo.biz.bean.spot.AutoMarginConfirmReq;
import com.caltezo.biz.bean.spot.BalanceBean;
import com.caltezo.biz.bean.spot.BorrowHistoryReq;
import com.caltezo.biz.bean.spot.BorrowHistoryResp;
import com.caltezo.biz.bean.spot.BuySellDepthBean;
import com.caltezo.biz.bean.spot.DepthGearBean;
import com.caltezo.biz.bean.spot.MarginAccountResp;
import com.caltezo.biz.bean.spot.MarginBalanceResp;
import com.caltezo.biz.bean.spot.MarginBillsReq;
import com.caltezo.biz.bean.spot.MarginBillsResp;
import com.caltezo.biz.bean.spot.MarginLoanReq;
import com.caltezo.biz.bean.spot.MaxLoanReq;
import com.caltezo.biz.bean.spot.MaxLoanResp;
import com.caltezo.biz.bean.spot.OpenMarginReq;
import com.caltezo.biz.bean.spot.OpenMarginResp;
import com.caltezo.biz.bean.spot.order.IcebergOrderBean;
import com.caltezo.biz.bean.spot.order.IcebergOrderResp;
import com.caltezo.biz.bean.spot.order.LimitOrderBean;
import com.caltezo.biz.bean.spot.order.MarketOrderBean;
import com.caltezo.biz.bean.spot.order.OrderHistoryBean;
import com.caltezo.biz.bean.spot.order.PlanOrderResp;
import com.caltezo.biz.bean.spot.order.StrategyHistoryReq;
import com.caltezo.biz.bean.spot.order.StrategyReq;
import com.caltezo.biz.bean.spot.order.StrategyTwapReq;
import com.caltezo.biz.bean.spot.order.TrackOrderResp;
import com.caltezo.biz.bean.spot.order.TrailOrderBean;
import com.caltezo.biz.bean.spot.order.TriggerOrderBean;
import com.caltezo.biz.bean.spot.order.TwapOrderBean;
import com.caltezo.biz.bean.spot.order.TwapOrderResp;
import com.caltezo.biz.net.SpotApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each method only chooses a URL, two codes, the map contents and a response type. Any building,
 * sending or parsing of the request is left to RequestBuilder, so a change that should affect
 * every endpoint belongs there, not in these methods.
 */
public class SpotApiServiceProxy implements SpotApiService {

    /**
     * Assigned once in the constructor and passed to RequestBuilder.create by every method, so all
     * requests from one proxy use the same ApiRequest.
     */
    private final ApiRequest mConfig;

    /**
     * Keeps the given ApiRequest as it is, with no check. No request is built until one of the
     * methods below is called.
     */
    public SpotApiServiceProxy(ApiRequest config) {
        mConfig = config;
    }

    /**
     * Takes no arguments, so both maps stay empty and the request is defined only by its URL and
     * the two codes.
     */
    @Override
    public Flowable<BaseResp<CoinPairsBean.CoinPairsResp>> loadCoinPairs() {
        // Both maps are local and made fresh on every call, so repeated or concurrent calls never
        // see each other's entries.
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();

        // The anonymous TypeReference subclass keeps the full generic type
        // BaseResp<CoinPairsBean.CoinPairsResp> at run time, which a plain class literal would
        // lose to erasure. fastjson reads that captured type to build the nested response object.
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/markets/products")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<CoinPairsBean.CoinPairsResp>>() {
                }, PathConstants, paramsMap);


    }

    /**
     * Limit and market orders go to the same URL with the same codes. Only the request object
     * differs, so anything that tells the two order kinds apart has to be carried in that object's
     * fields.
     */
    @Override
    public Flowable<BaseResp<String>> sendLimitOrder(LimitOrderBean.Req req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The whole request object is stored in paramsMap as a single entry under an empty key,
        // not split into named entries the way loadTicker stores one symbol value under its own
        // name.
        paramsMap.put("", req);
        // Method code 1 is shared by every order-placing call here and by getSpotBills, the margin
        // loan and repayment calls, and both margin status writers.
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/order/add")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<String>>() {
                }, PathConstants, paramsMap);


    }

    /**
     * Matches sendLimitOrder except for the parameter type. Editing the URL or codes in one but
     * not the other would send the two order kinds to different places.
     */
    @Override
    public Flowable<BaseResp<String>> sendMarketOrder(MarketOrderBean.Req req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/order/add")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<String>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The trigger, trail, iceberg and TWAP senders each post to their own add-entrust URL. All of
     * them return BaseResp<String>, like the plain order calls.
     */
    @Override
    public Flowable<BaseResp<String>> sendTriggerOrder(TriggerOrderBean.Req req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/plan/add-entrust")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<String>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Shares the /v2/spot/track prefix with cancelTrackOrder and the two loadTrack list calls.
     */
    @Override
    public Flowable<BaseResp<String>> sendTrailOrder(TrailOrderBean.Req req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/track/add-entrust")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<String>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Shares the /v2/spot/iceberg prefix with cancelIcebergOrder and the two loadIceberg list
     * calls.
     */
    @Override
    public Flowable<BaseResp<String>> sendIcebergOrder(IcebergOrderBean.Req req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/iceberg/add-entrust")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<String>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The TWAP calls live under /v2/spot/time_weighted. Their cancel, unlike the plan, track and
     * iceberg cancels, takes no systemType.
     */
    @Override
    public Flowable<BaseResp<String>> sendTwapOrder(TwapOrderBean.Req req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/time_weighted/add-entrust")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<String>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Returns BaseResp<Long>, while every other cancel call in this class returns
     * BaseResp<CancelOrderBean.Resp>.
     */
    @Override
    public Flowable<BaseResp<Long>> cancelOrder(String symbol, String orderId) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Both arguments go into PathConstants rather than paramsMap, although the URL has no
        // {name} placeholder. All six cancel calls follow this pattern, so how these values reach
        // the request is decided by how RequestBuilder handles that map.
        PathConstants.put("symbol", symbol);
        PathConstants.put("orderId", orderId);
        // Method code 4 appears only in the six methods whose names start with cancel.
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/order/cancel")
                .setMethod(4)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<Long>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The plan, track and iceberg cancels share one shape: a symbol, a numeric id and a byte
     * systemType, sent to the cancel URL of the matching strategy kind.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelPlanOrder(String symbol, long id, byte systemType) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("symbol", symbol);
        // The long id and the byte systemType are boxed when stored in the Object-valued map. For
        // example, id 42 becomes a Long and systemType 1 becomes a Byte, so any later check on a
        // value's class sees those wrapper types.
        PathConstants.put("id", id);
        PathConstants.put("systemType", systemType);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/plan/cancel")
                .setMethod(4)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<CancelOrderBean.Resp>>() {
                }, PathConstants, paramsMap);


    }

    /**
     * Same key layout as cancelPlanOrder, aimed at the track cancel URL.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelTrackOrder(String symbol, long id, byte systemType) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("symbol", symbol);
        PathConstants.put("id", id);
        PathConstants.put("systemType", systemType);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/track/cancel")
                .setMethod(4)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<CancelOrderBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Same key layout as cancelPlanOrder, aimed at the iceberg cancel URL.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelIcebergOrder(String symbol, long id, byte systemType) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("symbol", symbol);
        PathConstants.put("id", id);
        PathConstants.put("systemType", systemType);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/iceberg/cancel")
                .setMethod(4)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<CancelOrderBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Same as the other strategy cancels but with no systemType entry, so PathConstants holds
     * exactly two keys.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelTwapOrder(String symbol, long id) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("symbol", symbol);
        PathConstants.put("id", id);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/time_weighted/cancel")
                .setMethod(4)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<CancelOrderBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Puts one symbol into paramsMap under its own key. loadTickers sends a whole TickerBean.Req
     * to the same URL, and both parse into TickerBean.Resp.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadTicker(String symbol) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("symbol", symbol);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/markets/tickers")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<TickerBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The currency argument is stored under the key symbol, not currency, so the request carries
     * it under that name.
     */
    @Override
    public Flowable<BaseResp<BalanceBean.Resp>> loadBalance(String currency) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("symbol", currency);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/accounts/user-currency-asset")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<BalanceBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Open orders use OrderHistoryBean.Req and Resp at /order/unsettlement. loadOrderHistoryNew
     * instead uses the separate HistoryReq and HistoryResp types at /order/history/all, so the two
     * calls' types cannot be swapped.
     */
    @Override
    public Flowable<BaseResp<OrderHistoryBean.Resp>> loadUnSettlement(OrderHistoryBean.Req req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/order/unsettlement")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<OrderHistoryBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Multi-ticker form of loadTicker. Here every field of the request object is sent instead of a
     * single symbol.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadTickers(TickerBean.Req req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/markets/tickers")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<TickerBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Uses method code 2 with a request object, like the other list reads.
     */
    @Override
    public Flowable<BaseResp<OrderHistoryBean.HistoryResp>> loadOrderHistoryNew(OrderHistoryBean.HistoryReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/order/history/all")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<OrderHistoryBean.HistoryResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The strategy list calls come in pairs. StrategyReq feeds each recent URL and
     * StrategyHistoryReq feeds each history URL, and both calls for a kind parse into the same
     * response type, for example PlanOrderResp for both plan calls.
     */
    @Override
    public Flowable<BaseResp<PlanOrderResp>> loadPlanUnSettlement(StrategyReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/plan/recent")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<PlanOrderResp>>() {
                }, PathConstants, paramsMap);
    }

    @Override
    public Flowable<BaseResp<PlanOrderResp>> loadPlanHistory(StrategyHistoryReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/plan/history")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<PlanOrderResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Track counterpart of loadPlanUnSettlement, parsed as TrackOrderResp.
     */
    @Override
    public Flowable<BaseResp<TrackOrderResp>> loadTrackUnSettlement(StrategyReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/track/recent")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<TrackOrderResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Track counterpart of loadPlanHistory. It shares TrackOrderResp with loadTrackUnSettlement.
     */
    @Override
    public Flowable<BaseResp<TrackOrderResp>> loadTrackHistory(StrategyHistoryReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/track/history")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<TrackOrderResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Iceberg counterpart of loadPlanUnSettlement, parsed as IcebergOrderResp.
     */
    @Override
    public Flowable<BaseResp<IcebergOrderResp>> loadIcebergUnSettlement(StrategyReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/iceberg/recent")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<IcebergOrderResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Iceberg counterpart of loadPlanHistory. It shares IcebergOrderResp with the recent call.
     */
    @Override
    public Flowable<BaseResp<IcebergOrderResp>> loadIcebergHistory(StrategyHistoryReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/iceberg/history")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<IcebergOrderResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Although the name mentions history, this calls the recent URL and takes its own
     * StrategyTwapReq rather than StrategyReq.
     */
    @Override
    public Flowable<BaseResp<TwapOrderResp>> loadTwapUnSettlementHistory(StrategyTwapReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/time_weighted/recent")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<TwapOrderResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Fetches the currency list with no arguments, parsed as CoinSelectBean.OtherResp.
     */
    @Override
    public Flowable<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList() {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/markets/currencies")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<CoinSelectBean.OtherResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The payload is a bare list, so the TypeReference spells out
     * ArrayList<GetBillTypeBean.BillTypeListBean>. That lets fastjson build each element as that
     * bean rather than as a generic JSON object.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList() {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/bills/types")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Spot bills use method code 1 with GetBillListBean.BillListReq, while the margin bill list in
     * getLeverageBills uses code 2 with MarginBillsReq.
     */
    @Override
    public Flowable<BaseResp<GetBillListBean.BillListResp>> getSpotBills(GetBillListBean.BillListReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/bills/bills")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<GetBillListBean.BillListResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Here systemType is a String, whereas the single strategy cancels take a byte, so callers
     * pass its text form.
     */
    @Override
    public Flowable<BaseResp<CancelOrderBean.Resp>> cancelAllOrder(String symbol, String systemType) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("symbol", symbol);
        PathConstants.put("systemType", systemType);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/order/cancel-all")
                .setMethod(4)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<CancelOrderBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Sends no arguments and reads a Boolean payload from the config URL.
     */
    @Override
    public Flowable<BaseResp<Boolean>> loadJudgeTradePasswd() {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/config/is-need-trade-pwd")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<Boolean>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The int productId is boxed to an Integer in PathConstants, even though the URL has no
     * placeholder for it.
     */
    @Override
    public Flowable<BaseResp<AuctionBean>> loadCallAuction(int productId) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("productId", productId);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/markets/call-auction")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<AuctionBean>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Takes a single symbol in paramsMap and parses the payload as DealKLineBean.
     */
    @Override
    public Flowable<BaseResp<DealKLineBean>> loadDealInfo(String symbol) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("symbol", symbol);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/markets/deals")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<DealKLineBean>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * One of the two perpetual endpoints. The URL has a {contract} placeholder, while the contract
     * value is stored in paramsMap under the matching name, so joining the two is left to
     * RequestBuilder.
     */
    @Override
    public Flowable<BaseResp<FuturesDepthResp>> loadSwapDepthInfo(String contract) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("contract", contract);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/perpetual/app/public/contracts/{contract}/depth")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<FuturesDepthResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Same URL form and map layout as loadSwapDepthInfo, but reads lastDeal and parses into
     * DealSwapBean.
     */
    @Override
    public Flowable<BaseResp<DealSwapBean>> loadSwapDealInfo(String contract) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("contract", contract);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/perpetual/app/public/contracts/{contract}/lastDeal")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<DealSwapBean>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Spot depth by symbol, parsed as BuySellDepthBean.Resp.
     */
    @Override
    public Flowable<BaseResp<BuySellDepthBean.Resp>> loadDepthInfo(String symbol) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("symbol", symbol);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/markets/deep-deal")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<BuySellDepthBean.Resp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Depth level data for one symbol, parsed as DepthGearBean.
     */
    @Override
    public Flowable<BaseResp<DepthGearBean>> loadDepthGear(String symbol) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("symbol", symbol);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/merge/coin-deep-level-data")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<DepthGearBean>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The only call whose response is not wrapped in BaseResp. It passes ExchangeRateResp.class
     * directly, which needs no TypeReference because that type has no generic parameters to lose.
     * It also uses body type code 2.
     */
    @Override
    public Flowable<ExchangeRateResp> requestExchangeRate() {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();

        return RequestBuilder.create( mConfig)

                .setUrl("/v2/futures/market/exchangeRate")
                .setMethod(2)
                .setBodyType(2)
                .observe(ExchangeRateResp.class, PathConstants, paramsMap);
    }

    /**
     * Sends the whole MaxLoanReq with method code 2, so it is set up the same way as the other
     * reads that take a request object, such as loadPlanHistory.
     */
    @Override
    public Flowable<BaseResp<MaxLoanResp>> loadMaxLoan(MaxLoanReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);

        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/accounts/max-loan-limit")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<MaxLoanResp>>() {
                }, PathConstants, paramsMap);

    }

    /**
     * loadMarginBalance, loadSingleBalance and getMarginAccount all target
     * /v2/spot/margin/accounts/{currency} with currency stored in PathConstants. They differ only
     * in the list element type, and getMarginAccount alone uses body type code 2.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarginBalanceResp>>> loadMarginBalance(String currency) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The key currency matches the {currency} placeholder name in the URL.
        PathConstants.put("currency", currency);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/accounts/{currency}")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<MarginBalanceResp>>>() {
                }, PathConstants, paramsMap);
    }

    @Override
    public Flowable<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String currency) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("currency", currency);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/accounts/{currency}")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<LeverageResp>>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * The whole BorrowHistoryReq goes into PathConstants under the key req. The other
     * request-object methods put theirs in paramsMap under an empty key instead.
     */
    @Override
    public Flowable<BaseResp<BorrowHistoryResp>> loadBorrowHistory(BorrowHistoryReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("req", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/borrow-order/borrows")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<BorrowHistoryResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Loan and repayment return BaseResp<Void>. Void has no instances, so the data value can only
     * be null and only the wrapper carries a result.
     */
    @Override
    public Flowable<BaseResp<Void>> marginAccountsLoan(MarginLoanReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/accounts/loan")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<Void>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Same shape as marginAccountsLoan, sending an AccountsRepayReq to the repayment URL.
     */
    @Override
    public Flowable<BaseResp<Void>> marginAccountsRepay(AccountsRepayReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/accounts/repayment")
                .setMethod(1)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<Void>>() {
                }, PathConstants, paramsMap);
    }

    /*/v2/spot/margin/accounts/{currency}*/
    @Override
    public Flowable<BaseResp<ArrayList<MarginAccountResp>>> getMarginAccount(String currency) {
        // Same URL, map layout and method code as loadMarginBalance. Only the body type code 2 and
        // the MarginAccountResp element type set it apart.
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        PathConstants.put("currency", currency);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/accounts/{currency}")
                .setMethod(2)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<ArrayList<MarginAccountResp>>>() {
                }, PathConstants, paramsMap);
    }

    /*/v2/spot/margin/settings/status*/
    @Override
    public Flowable<BaseResp<OpenMarginResp>> getUserMarginStatus() {
        // Reads the status with method code 2 at the same URL that openUserMarginStatus and
        // setAutoMarginConfirmStatus write to with code 1.
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/settings/status")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<OpenMarginResp>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Both writers to the status URL return BaseResp<Integer> and differ only in request type, so
     * only the fields of the request object tell the two calls apart.
     */
    @Override
    public Flowable<BaseResp<Integer>> openUserMarginStatus(OpenMarginReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/settings/status")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Integer>>() {
                }, PathConstants, paramsMap);
    }

    @Override
    public Flowable<BaseResp<Integer>> setAutoMarginConfirmStatus(AutoMarginConfirmReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/settings/status")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Integer>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Mirrors getSpotBillTypeList, with the same element type, but under /v2/spot/margin/bills.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType() {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/bills/types")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>() {
                }, PathConstants, paramsMap);
    }

    /**
     * Margin bill list read with method code 2, taking MarginBillsReq and parsing into
     * MarginBillsResp.
     */
    @Override
    public Flowable<BaseResp<MarginBillsResp>> getLeverageBills(MarginBillsReq req) {
        HashMap<String, Object> PathConstants = new HashMap<>();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("", req);
        return RequestBuilder.create( mConfig)

                .setUrl("/v2/spot/margin/bills")
                .setMethod(2)
                .setBodyType(1)

                .observe(new TypeReference<BaseResp<MarginBillsResp>>() {
                }, PathConstants, paramsMap);
    }
}
