/*
 * Implements SwapApiService by turning each interface call into one RequestBuilder chain over the
 * shared ApiRequest held in mConfig. Every method fills two fresh maps, one of path or query
 * values and one of body values, sets an endpoint URL, a method code and a body-type code, and
 * calls observe with a fastjson TypeReference so the JSON reply decodes into the exact BaseResp
 * generic type the interface declares. The endpoints fall under the /v2/futures, /v2/perpetual,
 * /v2/market, /v2/asset and /v2/support paths. Apart from mConfig, nothing is shared between
 * calls, and the shown code needs no call order.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.AllFutureSymbolBean;
import com.caltezo.biz.bean.FutureBillListBean;
import com.caltezo.biz.bean.FutureBillTypeBean;
import com.caltezo.biz.bean.SwapAccountEquityBean;
import com.caltezo.biz.bean.SwapAllSettings;
import com.caltezo.biz.bean.SwapBillTypeBean;
import com.caltezo.biz.bean.SwapBillsResponse;
import com.caltezo.biz.bean.SwapContractSettings;
import com.caltezo.biz.bean.SwapFundingSettleResponse;
import com.caltezo.biz.bean.SwapLeverageSettingsBody;
import com.caltezo.biz.bean.SwapLiquidationResponse;
import com.caltezo.biz.bean.SwapMarginModeSettingsBody;
import com.caltezo.biz.bean.SwapMarkPriceBean;
import com.caltezo.biz.bean.SwapRiskLevelBean;
import com.caltezo.biz.bean.SwapSwitchRequest;
import com.caltezo.biz.bean.SwapSwitchResponse;
import com.caltezo.biz.bean.SwapTickerBean;
import com.caltezo.biz.bean.SwapUserRiskLevelBean;
import com.caltezo.biz.bean.SwapUserSettings;
import com.caltezo.biz.bean.SwapUserSettingsBody;
import com.caltezo.biz.bean.common.SupportCurrencyNew;
import com.caltezo.biz.bean.common.SupportCurrencyOtherNew;
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp;
import com.caltezo.biz.bean.swap.BaseFuturesTradeRes;
import com.caltezo.biz.bean.swap.BlastOrdersRequest;
import com.caltezo.biz.bean.swap.CancelAllFuturesOrderRequest;
import com.caltezo.biz.bean.swap.ConfirmFutureRequest;
import com.caltezo.biz.bean.swap.FutureAutoConvertRequest;
import com.caltezo.biz.bean.swap.FutureCancelOrderAllRequest;
import com.caltezo.biz.bean.swap.FutureCancelOrderRequest;
import com.caltezo.biz.bean.swap.FutureDealAllRequest;
import com.caltezo.biz.bean.swap.FutureDeliveryTimerRequest;
import com.caltezo.biz.bean.swap.FutureGetIceOrderRequest;
import com.caltezo.biz.bean.swap.FutureGetOrderRequest;
import com.caltezo.biz.bean.swap.FutureGetPlanOrderRequest;
import com.caltezo.biz.bean.swap.FutureGetTWAPOrderRequest;
import com.caltezo.biz.bean.swap.FutureGetTrackOrderRequest;
import com.caltezo.biz.bean.swap.FutureManualCoverCostBondRequest;
import com.caltezo.biz.bean.swap.FutureOverviewRequest;
import com.caltezo.biz.bean.swap.FutureSwitchPositionRequest;
import com.caltezo.biz.bean.swap.FutureTickerBean;
import com.caltezo.biz.bean.swap.FutureUserInfoRequest;
import com.caltezo.biz.bean.swap.FuturesCalculatorResp;
import com.caltezo.biz.bean.swap.FuturesChangeLeverRateReq;
import com.caltezo.biz.bean.swap.FuturesCoinItem;
import com.caltezo.biz.bean.swap.FuturesCoinListReq;
import com.caltezo.biz.bean.swap.FuturesGetLeverRateReq;
import com.caltezo.biz.bean.swap.FuturesGetLeverRateRes;
import com.caltezo.biz.bean.swap.FuturesTradeRequest;
import com.caltezo.biz.bean.swap.SetCurrencyAndUnitRequest;
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes;
import com.caltezo.biz.bean.swap.SwapContractInfo;
import com.caltezo.biz.bean.swap.SwapFundingRateReq;
import com.caltezo.biz.bean.swap.SwapFundsFee;
import com.caltezo.biz.bean.swap.SwapFutureGetOrderReq;
import com.caltezo.biz.bean.swap.SwapFutureGetOrderRes;
import com.caltezo.biz.bean.swap.SwapFutureTickerBean;
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes;
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp;
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest;
import com.caltezo.biz.bean.swap.SwapLiquidateOrderResp;
import com.caltezo.biz.bean.swap.SwapMarginAdjustReq;
import com.caltezo.biz.bean.swap.SwapMarginInfoResp;
import com.caltezo.biz.bean.swap.SwapNewFuturesHoldingResp;
import com.caltezo.biz.bean.swap.SwapOrderListResp;
import com.caltezo.biz.bean.swap.SwapPositionBean;
import com.caltezo.biz.bean.swap.TradeIceRequest;
import com.caltezo.biz.bean.swap.TradeInitiativeRequest;
import com.caltezo.biz.bean.swap.TradePlanRequest;
import com.caltezo.biz.bean.swap.TradeTrackRequest;
import com.caltezo.biz.net.SwapApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no mutable state of its own: mConfig is final and every method builds its maps locally, so
 * calls don't affect one another through this object.
 */
public class SwapApiServiceProxy implements SwapApiService {
    /**
     * Set once in the constructor and passed to every RequestBuilder.create call, so all requests
     * made through one proxy share the same ApiRequest.
     */
    private final ApiRequest mConfig;

    /**
     * Stores the reference as given with no null check; whatever ApiRequest arrives here is handed
     * unchanged to every builder this proxy creates.
     */
    public SwapApiServiceProxy(ApiRequest apiRequest) {
        mConfig = apiRequest;
    }

    /**
     * Sends contract and side through the path map while leaving the body map empty. The same URL
     * serves AdjustSwapMargin, so the method code (2 here, 1 there) and the argument shape are all
     * that tell the two calls apart.
     */
    @Override
    public Flowable<BaseResp<SwapMarginInfoResp>> loadSwapMarginInfo(String contract, int side) {
        // Both maps are created fresh on each call and passed to observe even when empty, as in
        // every method below; observe always receives a non-null map for both arguments.
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        // The int is autoboxed to Integer because the maps hold Object values; the same happens to
        // every int, long and boolean argument in this class.
        paramsPath.put("side", side);
        // The anonymous subclass (the trailing braces) makes TypeReference capture
        // BaseResp<SwapMarginInfoResp> at runtime despite erasure, which fastjson needs to build
        // the nested data object instead of a generic JSON map; every call here relies on the same
        // trick.
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/user/margin").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapMarginInfoResp>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the whole SwapMarginAdjustReq as the body with method code 1 on the margin URL that
     * loadSwapMarginInfo reads with code 2. The reply is typed BaseResp<?>, so a caller can't read
     * a typed data field without a cast.
     */
    @Override
    public Flowable<BaseResp<?>> AdjustSwapMargin(SwapMarginAdjustReq swapMarginAdjustReq) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        // The request object becomes the sole body entry instead of being split into fields, under
        // the same key used by every other whole-object call in this class; a new call of this
        // kind should use the same key.
        pramsBody.put("", swapMarginAdjustReq);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/user/margin").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<?>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Both flags travel as Boolean entries in the path map and the body stays empty; for example
     * (true, false) yields isWithdraw=true and filterByTargetType=false.
     */
    @Override
    public Flowable<BaseResp<SupportCurrencyNew>> loadAssetWalletCurrency(boolean isWithdraw, boolean filterByTargetType) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("isWithdraw", isWithdraw);
        paramsPath.put("filterByTargetType", filterByTargetType);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/asset/accounts/group-currencies").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SupportCurrencyNew>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Four values go into the path map. HashMap keeps no insertion order, so nothing in this
     * method fixes the order in which target, to, isGroup and isTransfer are read back out.
     */
    @Override
    public Flowable<BaseResp<SupportCurrencyOtherNew>> loadSupportCurrency(int target, int to, boolean isGroup, boolean isTransfer) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("target", target);
        paramsPath.put("to", to);
        paramsPath.put("isGroup", isGroup);
        paramsPath.put("isTransfer", isTransfer);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/asset/accounts/support-currency").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SupportCurrencyOtherNew>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends a request object as the body with method code 2 and body type 2, a pairing also used
     * by getLeverRate, swapLoadFuturesOrders and swapLoadFundingRate, while most calls that send a
     * body object use code 1.
     */
    @Override
    public Flowable<BaseResp<FutureBillListBean.Resp>> getFutureBills(FutureBillListBean.Req req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/queryInfo/futurebills").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureBillListBean.Resp>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Takes no inputs, so both maps stay empty. The TypeReference carries the element type, so
     * each list entry decodes as FutureBillTypeBean.TypeGroupBean and not as an untyped JSON
     * object.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>> getFutureBillTypes() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/queryInfo/futurebillTypes").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Takes no inputs and uses method code 1 with body type 1; the reply decodes into an ArrayList
     * of AllFutureSymbolBean.
     */
    @Override
    public Flowable<BaseResp<ArrayList<AllFutureSymbolBean>>> getAllFuturesSymbol() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/market/allSymbol").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<AllFutureSymbolBean>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the FutureOverviewReq object to the futuresOverview endpoint and decodes
     * FutureOverviewRes, whatever the method name suggests.
     */
    @Override
    public Flowable<BaseResp<FutureOverviewRequest.FutureOverviewRes>> getSwapTickerAll(FutureOverviewRequest.FutureOverviewReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/queryInfo/futuresOverview").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureOverviewRequest.FutureOverviewRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the switch-position request object as the body and returns its typed result; no path
     * values are involved.
     */
    @Override
    public Flowable<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>> doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/switchPosition").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The reply is typed BaseResp<Void>, so no usable data value comes back; callers can act only
     * on the BaseResp envelope or on an error from the Flowable.
     */
    @Override
    public Flowable<BaseResp<Void>> setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/currencyAndUnitSetting").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the FutureAutoConvertReq object to the autoConvert endpoint; like setCurrencyAndUnit
     * it expects no data in the reply.
     */
    @Override
    public Flowable<BaseResp<Void>> saveAutoMarginSetting(FutureAutoConvertRequest.FutureAutoConvertReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/autoConvert").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Takes no arguments, yet still declares body type 2 with an empty body map; the endpoint
     * alone identifies the action.
     */
    @Override
    public Flowable<BaseResp<Void>> sendAgreeStrategy() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/agreeStrategy").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Unlike loadFutureUserInfo, which puts its symbol into the body map, this method puts symbol
     * into the path map even though the URL has no placeholder for it.
     */
    @Override
    public Flowable<BaseResp<FuturesCalculatorResp>> loadFuturesFees(String symbol) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("symbol", symbol);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/market/calculatorInfo").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FuturesCalculatorResp>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * All seven arguments go into the path map unchecked: current and size pass through as given,
     * so zero or negative values reach the server unchanged, and a null contract is stored as a
     * null entry.
     */
    @Override
    public Flowable<BaseResp<SwapOrderListResp>> loadSwapOrderList(String contract, int entrustType, int history, int status,
                                                            int systemType, int current, int size) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        paramsPath.put("entrustType", entrustType);
        paramsPath.put("history", history);
        paramsPath.put("status", status);
        paramsPath.put("systemType", systemType);
        paramsPath.put("current", current);
        paramsPath.put("size", size);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/orders").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapOrderListResp>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * This overload takes a single String, so Java picks it over the seven-argument version by
     * arity; despite the shared name it calls the liquidation endpoint and decodes
     * SwapLiquidateOrderResp.
     */
    @Override
    public Flowable<BaseResp<SwapLiquidateOrderResp>> loadSwapOrderList(String orderId) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("orderId", orderId);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/order/liquidation").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapLiquidateOrderResp>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The contract key matches the {contract} placeholder in the URL. swapLoadNewFuturesHolding
     * calls this same URL but decodes a single SwapNewFuturesHoldingResp, while this method
     * expects a JSON array of SwapPositionBean.
     */
    @Override
    public Flowable<BaseResp<List<SwapPositionBean>>> loadSwapPosition(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/positions/current/{contract}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<List<SwapPositionBean>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The orderId key matches the {orderId} placeholder. swapCancelFutureOrder uses the same URL
     * and method code but body type 2 with a typed reply, whereas this call uses body type 1 and
     * BaseResp<?>.
     */
    @Override
    public Flowable<BaseResp<?>> cancelSwapOrder(String orderId) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("orderId", orderId);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/order/{orderId}").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<?>>() {
                }, paramsPath, pramsBody);
    }


    /**
     * Sends the delivery-timer request object and decodes its nested FutureDeliveryTimerRes type.
     */
    @Override
    public Flowable<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>> getDeliveryTimer(FutureDeliveryTimerRequest.FutureDeliveryTimerReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/market/deliveryTimer").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Like tradePlan, tradeTrack, tradeInitiative and the two futures trade calls, this method
     * decodes into BaseFuturesTradeRes, so all of them share one result shape.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeIce(TradeIceRequest.TradeIceReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/tradeIce").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the blasting-orders query object and decodes BlastOrderRes; all filtering comes from
     * the request object's fields.
     */
    @Override
    public Flowable<BaseResp<BlastOrdersRequest.BlastOrderRes>> getBlastingOrder(BlastOrdersRequest.BlastOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/queryInfo/blastingOrders").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BlastOrdersRequest.BlastOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The listInitiative endpoint backs this method, the reading counterpart of
     * sendFuturesTradeTwap, which posts to tradeInitiative.
     */
    @Override
    public Flowable<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>> getFutureTwapOrder(FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/listInitiative").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Reads from listIce, the counterpart of sendFuturesTradeIce's tradeIce endpoint.
     */
    @Override
    public Flowable<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>> getFutureIceOrder(FutureGetIceOrderRequest.FutureGetIceOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/listIce").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Reads from listTrack, the counterpart of sendFuturesTradeTrack's tradeTrack endpoint.
     */
    @Override
    public Flowable<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>> getFutureTrackOrder(FutureGetTrackOrderRequest.FutureGetTrackOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/listTrack").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Reads from listPlan, the counterpart of sendFuturesTradePlan's tradePlan endpoint.
     */
    @Override
    public Flowable<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>> getFuturePlanOrder(FutureGetPlanOrderRequest.FutureGetPlanOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/listPlan").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the manual-cover request object to manualCoverCostBond and returns its typed result.
     */
    @Override
    public Flowable<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>> manualCoverCostBond(FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/manualCoverCostBond").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the order query object to listOrder; paging and filters live inside FutureGetOrderReq,
     * not in separate arguments.
     */
    @Override
    public Flowable<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>> loadFuturesOrders(FutureGetOrderRequest.FutureGetOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/queryInfo/listOrder").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Shares the /v2/futures/trade/trade URL with sendFuturesLimitTrade; only the request type
     * differs (FutureTradeReq here, FutureTradeLimitReq there), so the body is whatever that
     * object serializes to.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTradeV2(FuturesTradeRequest.FutureTradeReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/trade").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the deal-all request object to futuresDealAll and decodes FutureDealAllRes.
     */
    @Override
    public Flowable<BaseResp<FutureDealAllRequest.FutureDealAllRes>> doMarketCloseAll(FutureDealAllRequest.FutureDealAllReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/futuresDealAll").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureDealAllRequest.FutureDealAllRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Posts to cancelOrderAll, which differs from the cancelBatch endpoint of cancelAllOrders and
     * from the perpetual orders URL of swapCancelAllOrders; the three are not interchangeable.
     */
    @Override
    public Flowable<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>> cancelOrderAll(FutureCancelOrderAllRequest.FutureCancelOrderAllReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/cancelOrderAll").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the plan order object to tradePlan; the reply shares the BaseFuturesTradeRes shape.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradePlan(TradePlanRequest.TradePlanReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/tradePlan").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the track order object to tradeTrack; the reply shares the BaseFuturesTradeRes shape.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTrack(TradeTrackRequest.TradeTrackReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/tradeTrack").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends a TradeInitiativeReq to tradeInitiative; the method name and the request type are the
     * only link between them in this code.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTwap(TradeInitiativeRequest.TradeInitiativeReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/strategy/tradeInitiative").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the lever-rate change object to v3changeLeverRate and expects no data back.
     */
    @Override
    public Flowable<BaseResp<Void>> changeLeverRateNew(FuturesChangeLeverRateReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/v3changeLeverRate").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Takes no arguments and posts empty maps to confirmFutures, then decodes the nested
     * ConfirmFutureRes.
     */
    @Override
    public Flowable<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>> confirmFutures() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/confirmFutures").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Same URL, method code and body type as sendFuturesLimitTradeV2; only the request class
     * differs.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/trade").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the coin-list request object and decodes an ArrayList of FuturesCoinItem through the
     * TypeReference.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FuturesCoinItem>>> loadFuturesCoins(FuturesCoinListReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/market/futuresCoin").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<ArrayList<FuturesCoinItem>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The only method that builds a body map entry by key from a plain argument instead of storing
     * a whole request object.
     */
    @Override
    public Flowable<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>> loadFutureUserInfo(String symbol) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        // "BTC" gives a body of {symbol: BTC}, an empty string leaves the body map empty, and null
        // is not equal to "" so it is stored as a null-valued entry, which HashMap allows.
        if (!"".equals(symbol)) {
            pramsBody.put("symbol", symbol);
        }
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/queryInfo/userInfo").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>() {
                }, paramsPath, pramsBody);
    }


    /**
     * Sends the ticker request object to /v2/futures/market/tickers and decodes the nested
     * FutureTickerResp.
     */
    @Override
    public Flowable<BaseResp<FutureTickerBean.FutureTickerResp>> getFuturesTicker(FutureTickerBean.FutureTickerReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/market/tickers").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureTickerBean.FutureTickerResp>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The String overload calls /v2/market/index/ticker; the long overload further down calls
     * /index/lastPrice and decodes a different type.
     */
    @Override
    public Flowable<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbol) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("symbol", symbol);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/market/index/ticker").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<FutureTickerBean.TickerIndex>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The type argument fills the {type} segment, so the caller's string picks the endpoint
     * directly under /v2/futures/; for example, "abc" resolves to /v2/futures/abc. The request
     * object still goes in the body.
     */
    @Override
    public Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> cancelFutureOrder(String type, FutureCancelOrderRequest.FutureCancelOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("type", type);
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/{type}").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends a request object as the body with method code 2, and the reply decodes as
     * FuturesGetLeverRateRes.
     */
    @Override
    public Flowable<BaseResp<FuturesGetLeverRateRes>> getLeverRate(FuturesGetLeverRateReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/leverRate").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<FuturesGetLeverRateRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Posts the batch cancel request to cancelBatch; the contents of CancelAllFuturesOrderReq
     * decide which orders are covered.
     */
    @Override
    public Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> cancelAllOrders(CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/trade/cancelBatch").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The query string sits inside the URL template, so for symbol "BTC" the {symbol} placeholder
     * yields holdingBySymbol?symbol=BTC rather than adding a separate query entry.
     */
    @Override
    public Flowable<BaseResp<List<NewFuturesHoldingResp>>> loadNewFuturesHolding(String symbol) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("symbol", symbol);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/queryInfo/holdingBySymbol?symbol={symbol}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<List<NewFuturesHoldingResp>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Calls the public contracts settings path and decodes SwapFuturesCoinListResp;
     * getAllContractSettings uses the non-public /app/contracts/settings path and a different
     * type.
     */
    @Override
    public Flowable<BaseResp<SwapFuturesCoinListResp>> swapLoadFuturesCoins() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/public/contracts/settings").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<SwapFuturesCoinListResp>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Calls /v2/perpetual/user/settings, without the /app segment that getUserSettings and
     * setUserSettings use, and decodes SwapFutureUserInfoRes.
     */
    @Override
    public Flowable<BaseResp<SwapFutureUserInfoRes>> swapLoadFutureUserInfo() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/user/settings").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<SwapFutureUserInfoRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Shares its ticker URL with getSwapTicker but uses body type 2 and decodes the nested
     * SwapFutureTickerBean.SwapTicker instead of SwapTickerBean.
     */
    @Override
    public Flowable<BaseResp<SwapFutureTickerBean.SwapTicker>> swapGetFuturesTicker(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/public/contracts/{contract}/ticker").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<SwapFutureTickerBean.SwapTicker>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Decodes a list of SwapAccountEquityBean from the accounts root; getContractAccountEquity
     * adds a {contract} segment and decodes a single bean.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SwapAccountEquityBean>>> getAccountEquity() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/accounts").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<SwapAccountEquityBean>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The read side of the settings URL, using method code 2; setUserSettings writes to the same
     * URL with code 1.
     */
    @Override
    public Flowable<BaseResp<SwapUserSettings>> getUserSettings() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/user/settings").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapUserSettings>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the SwapUserSettingsBody as the whole body with method code 1 on the URL that
     * getUserSettings reads.
     */
    @Override
    public Flowable<BaseResp<Void>> setUserSettings(SwapUserSettingsBody body) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", body);

        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/user/settings").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The contract fills the {contract} segment of the per-contract settings URL; the reply is one
     * SwapContractSettings.
     */
    @Override
    public Flowable<BaseResp<SwapContractSettings>> getSwapSettings(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/contracts/{contract}/settings").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapContractSettings>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Same URL and method code as swapGetFuturesTicker, but body type 1 and a SwapTickerBean
     * reply; which method a caller picks decides the decoded type.
     */
    @Override
    public Flowable<BaseResp<SwapTickerBean>> getSwapTicker(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/public/contracts/{contract}/ticker")
                .setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapTickerBean>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Fills {orderId} and sends an empty body with body type 2; the reply is typed as the futures
     * cancel result FutureCancelOrderRes.
     */
    @Override
    public Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> swapCancelFutureOrder(String orderId) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("orderId", orderId);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/order/{orderId}")
                .setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Puts the contract into the /orders/{contract} segment with method code 1, while
     * loadSwapOrderList uses /orders with no segment and code 2.
     */
    @Override
    public Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> swapCancelAllOrders(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/orders/{contract}")
                .setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Same URL as loadSwapPosition but decoded as a single SwapNewFuturesHoldingResp, so the reply
     * must be one JSON object for this method and an array for the other.
     */
    @Override
    public Flowable<BaseResp<SwapNewFuturesHoldingResp>> swapLoadNewFuturesHolding(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/positions/current/{contract}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapNewFuturesHoldingResp>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Same /v2/perpetual/app/orders URL and method code as the seven-argument loadSwapOrderList,
     * but sends a request object as the body with body type 2 and decodes SwapFutureGetOrderRes.
     */
    @Override
    public Flowable<BaseResp<SwapFutureGetOrderRes>> swapLoadFuturesOrders(SwapFutureGetOrderReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/orders").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<SwapFutureGetOrderRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the funding-rate request object with method code 2 to the public fundingRate/last
     * endpoint and decodes SwapFundsFee.
     */
    @Override
    public Flowable<BaseResp<SwapFundsFee>> swapLoadFundingRate(SwapFundingRateReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/public/fundingRate/last").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<SwapFundsFee>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Shares /v2/perpetual/app/accounts/{contract} with getContractAccountEquity; this method uses
     * body type 2 and decodes SwapContractInfo, the other uses body type 1 and
     * SwapAccountEquityBean.
     */
    @Override
    public Flowable<BaseResp<SwapContractInfo>> loadContractInfo(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract",contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/accounts/{contract}").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<SwapContractInfo>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the perpetual order object to /order with method code 1; the cancel calls append
     * {orderId} to the same base path.
     */
    @Override
    public Flowable<BaseResp<SwapBaseFuturesTradeRes>> swapSendFuturesLimitTrade(SwapFuturesTradeRequest.SwapFutureTradeLimitReq req) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", req);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/order").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapBaseFuturesTradeRes>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Overload of loadIndexTicker picked by argument type: loadIndexTicker(5) widens the int to
     * long and lands here, while loadIndexTicker("5") selects the String version.
     */
    @Override
    public Flowable<BaseResp<SwapFutureTickerBean.SwapTickerIndex>> loadIndexTicker(long symbol) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("symbol", symbol);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/market/index/lastPrice").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapFutureTickerBean.SwapTickerIndex>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the SwapMarginModeSettingsBody to posMode and expects no data back.
     */
    @Override
    public Flowable<BaseResp<Void>> setPosMode(SwapMarginModeSettingsBody body) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", body);

        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/user/posMode").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Decodes one SwapAllSettings for all contracts from the non-public settings path.
     */
    @Override
    public Flowable<BaseResp<SwapAllSettings>> getAllContractSettings() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/contracts/settings").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapAllSettings>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The TypeReference makes each map value decode as Double; a currency missing from the reply
     * gives null from get(), which throws a NullPointerException if a caller unboxes it to double.
     */
    @Override
    public Flowable<BaseResp<Map<String, Double>>> getExchangeRate() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/market/rate/exchangeRate").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Map<String, Double>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The contract fills a public leverage path, and the reply decodes as a list of
     * SwapRiskLevelBean entries.
     */
    @Override
    public Flowable<BaseResp<List<SwapRiskLevelBean>>> getRiskLevelConfig(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/public/{contract}/leverage").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<List<SwapRiskLevelBean>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The contract fills the user riskLevel path, and the reply is one SwapUserRiskLevelBean,
     * unlike the list from getRiskLevelConfig.
     */
    @Override
    public Flowable<BaseResp<SwapUserRiskLevelBean>> getUserRiskLevelInfo(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/user/{contract}/riskLevel").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapUserRiskLevelBean>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends the SwapLeverageSettingsBody to the levelRate endpoint with method code 1 and expects
     * no data back.
     */
    @Override
    public Flowable<BaseResp<Void>> setLeverage(SwapLeverageSettingsBody body) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", body);

        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/user/levelRate").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Decodes a single SwapAccountEquityBean for one contract; getAccountEquity returns the list
     * for all accounts.
     */
    @Override
    public Flowable<BaseResp<SwapAccountEquityBean>> getContractAccountEquity(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/accounts/{contract}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapAccountEquityBean>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Puts contract, current and type into the path map with no placeholders in the URL, the same
     * argument shape as getBillDatas but on the public liquidation endpoint.
     */
    @Override
    public Flowable<BaseResp<SwapLiquidationResponse>> getLiquidation(String contract, int current, int type) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        paramsPath.put("current", current);
        paramsPath.put("type", type);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/public/liquidation").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapLiquidationResponse>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Like getLiquidation, but with a size value in place of type; both ints pass through
     * unchecked.
     */
    @Override
    public Flowable<BaseResp<SwapFundingSettleResponse>> getFundingSettle(String contract, int current, int size) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        paramsPath.put("current", current);
        paramsPath.put("size", size);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/public/fundingSettle").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapFundingSettleResponse>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The contract fills the markPrice path segment, and the reply decodes as SwapMarkPriceBean.
     */
    @Override
    public Flowable<BaseResp<SwapMarkPriceBean>> getMarkPrice(String contract) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/public/contracts/{contract}/markPrice").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapMarkPriceBean>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Sends contract, current and type as path-map entries to the bills endpoint; getBillType
     * supplies the separate list from /bills/type.
     */
    @Override
    public Flowable<BaseResp<SwapBillsResponse>> getBillDatas(String contract, int current, int type) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        paramsPath.put("current", current);
        paramsPath.put("type", type);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/bills").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapBillsResponse>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Takes no inputs and decodes an ArrayList of SwapBillTypeBean from /bills/type.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SwapBillTypeBean>>> getBillType() {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/bills/type").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<SwapBillTypeBean>>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * The only call under /v2/support; it sends the SwapSwitchRequest as the whole body and
     * decodes SwapSwitchResponse.
     */
    @Override
    public Flowable<BaseResp<SwapSwitchResponse>> getSwapSwitch(SwapSwitchRequest request) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        pramsBody.put("", request);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/support/ios/strategic").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<SwapSwitchResponse>>() {
                }, paramsPath, pramsBody);
    }

    /**
     * Despite the get prefix, the reply is typed BaseResp<Void>, so the result can only be read
     * from the envelope or from an error signalled by the Flowable.
     */
    @Override
    public Flowable<BaseResp<Void>> getPositionOrPendingOrder(String contract, int type) {
        HashMap<String, Object> paramsPath = new HashMap<>();
        HashMap<String, Object> pramsBody = new HashMap<>();
        paramsPath.put("contract", contract);
        paramsPath.put("type", type);
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/perpetual/app/user/position/status").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, paramsPath, pramsBody);
    }

}
