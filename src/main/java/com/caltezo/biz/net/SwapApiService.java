/*
 * Declares the client contract for swap and futures contract calls as one RxJava interface. Each
 * method takes identifiers, paging numbers or a request bean and returns a Flowable of BaseResp
 * wrapping a typed payload, or Void or a wildcard where no payload is typed. The existing comment
 * markers group the methods into contract settings and market data, account, risk and position
 * queries, bill history, order placement, order queries and cancellations, and currency lists. The
 * interface holds no state and enforces no call order, so any sequencing between these calls lies
 * with callers.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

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
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public interface SwapApiService {
    //swap market
    //获取合约交易设置
    Flowable<BaseResp<SwapAllSettings>> getAllContractSettings();

    //获取单个合约交易设置
    Flowable<BaseResp<SwapContractSettings>> getSwapSettings(String instrument_id);

    //获取合约信息
    Flowable<BaseResp<SwapContractInfo>> loadContractInfo(String instrumentId);

    //获取合约标记价格
    Flowable<BaseResp<SwapMarkPriceBean>> getMarkPrice(String instrumentId);

    /**
     * Takes the margin-mode settings body, and the payload is Void, so callers learn only success
     * or failure from the BaseResp envelope.
     */
    Flowable<BaseResp<Void>> setPosMode(SwapMarginModeSettingsBody body);

    /**
     * The payload is Void, so the new leverage is not returned; a caller that needs the effective
     * value has to query it again, for example through getLeverRate.
     */
    Flowable<BaseResp<Void>> setLeverage(SwapLeverageSettingsBody body);

    /**
     * The no-argument form yields a list of equity beans, while getContractAccountEquity below
     * narrows the result to one bean for a single symbol.
     */
    Flowable<BaseResp<ArrayList<SwapAccountEquityBean>>> getAccountEquity();

    Flowable<BaseResp<SwapAccountEquityBean>> getContractAccountEquity(String symbol);

    /**
     * Returns a List of position beans for the given id string, and the list may hold several
     * positions.
     */
    Flowable<BaseResp<List<SwapPositionBean>>> loadSwapPosition(String id);

    /**
     * Despite its query-style name, the payload type is Void, so only the envelope status reaches
     * the caller; type is a plain int and no constants for it are defined here.
     */
    Flowable<BaseResp<Void>> getPositionOrPendingOrder(String okgroup, int type);

    /**
     * Reads the risk-level table as a list for one symbol, and getUserRiskLevelInfo reads the
     * user's single risk bean for the same symbol string.
     */
    Flowable<BaseResp<List<SwapRiskLevelBean>>> getRiskLevelConfig(String symbol);

    Flowable<BaseResp<SwapUserRiskLevelBean>> getUserRiskLevelInfo(String symbol);

    /**
     * Read half of a pair with setUserSettings, which writes through a separate body type,
     * SwapUserSettingsBody, rather than the SwapUserSettings bean returned here.
     */
    Flowable<BaseResp<SwapUserSettings>> getUserSettings();

    Flowable<BaseResp<Void>> setUserSettings(SwapUserSettingsBody body);

    /**
     * Takes a request bean instead of loose arguments and answers with a matching response bean.
     */
    Flowable<BaseResp<SwapSwitchResponse>> getSwapSwitch(SwapSwitchRequest req);

    /**交割账单**/
    //交割账单类型列表
    Flowable<BaseResp<ArrayList<SwapBillTypeBean>>> getBillType();

    /**
     * 查询资金历史流水
     *
     * @param instrument_id 币对代码
     * @param pageNo        page
     * @param pageSize      限制
     */
    Flowable<BaseResp<SwapBillsResponse>> getBillDatas(String instrument_id,
                                                int pageNo,
                                                int pageSize);

    //用户设置全局账户币种/合约账户单位
    Flowable<BaseResp<Void>> setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq req);

    //汇率换算
    Flowable<BaseResp<Map<String, Double>>> getExchangeRate();


//    永续合约

    //产品列表(公共)
    Flowable<BaseResp<ArrayList<AllFutureSymbolBean>>> getAllFuturesSymbol();

    //产品行情最新价(公共)
    Flowable<BaseResp<SwapTickerBean>> getSwapTicker(String instrument_id);

    /**
     * Request and result are both nested types of FutureOverviewRequest, so the Req and Res shapes
     * are defined side by side.
     */
    Flowable<BaseResp<FutureOverviewRequest.FutureOverviewRes>> getSwapTickerAll(FutureOverviewRequest.FutureOverviewReq req);

    /**
     * Paging and filters travel inside the nested Req, and the nested Resp is wrapped in the usual
     * BaseResp.
     */
    Flowable<BaseResp<FutureBillListBean.Resp>> getFutureBills(FutureBillListBean.Req req);

    /**
     * Bill types come back already grouped, one TypeGroupBean per group, rather than as a flat
     * list like getBillType.
     */
    Flowable<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>> getFutureBillTypes();

    //下单
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTrack(TradeTrackRequest.TradeTrackReq reqBody);

    /**
     * The placement methods from sendFuturesTradeTrack through sendFuturesTradeIce all return
     * BaseFuturesTradeRes and differ only in their request bean, here TradeInitiativeReq.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTwap(TradeInitiativeRequest.TradeInitiativeReq reqBody);

    /**
     * Takes FutureTradeLimitReq, whereas the V2 variant below takes FutureTradeReq; both are
     * nested in FuturesTradeRequest and yield the same result type.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq reqBody);

    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTradeV2(FuturesTradeRequest.FutureTradeReq reqBody);

    /**
     * Plan orders use TradePlanReq and share the BaseFuturesTradeRes result with the other
     * placement calls.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradePlan(TradePlanRequest.TradePlanReq reqBody);

    /**
     * Iceberg placement takes TradeIceReq, and the result type is the same as for the other
     * placement calls.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeIce(TradeIceRequest.TradeIceReq reqBody);

    /**
     * 通过订单号获取订单详情
     */
    Flowable<BaseResp<SwapFutureGetOrderRes>> swapLoadFuturesOrders(SwapFutureGetOrderReq reqBody);

    /**
     * 永续获取资费信息
     */
    Flowable<BaseResp<SwapFundsFee>> swapLoadFundingRate(SwapFundingRateReq reqBody);

    /**
     * Takes no argument and returns SwapFutureUserInfoRes, unlike loadFutureUserInfo, which needs
     * an instrument id and returns FutureUserInfoRes.
     */
    Flowable<BaseResp<SwapFutureUserInfoRes>> swapLoadFutureUserInfo();

    /**
     * Returns one SwapNewFuturesHoldingResp, whereas loadNewFuturesHolding returns a List of
     * NewFuturesHoldingResp for an id.
     */
    Flowable<BaseResp<SwapNewFuturesHoldingResp>> swapLoadNewFuturesHolding(String instrumentId);

    /**
     * No request body and a Void payload, so the call carries only the action itself and its
     * envelope status.
     */
    Flowable<BaseResp<Void>> sendAgreeStrategy();

    /**
     * Unlike the other placement methods, this one yields SwapBaseFuturesTradeRes, so callers
     * cannot share handling typed on BaseFuturesTradeRes.
     */
    Flowable<BaseResp<SwapBaseFuturesTradeRes>> swapSendFuturesLimitTrade(SwapFuturesTradeRequest.SwapFutureTradeLimitReq reqBody);

    /**
     * 保证金调整
     */
    Flowable<BaseResp<?>> AdjustSwapMargin(SwapMarginAdjustReq body);

    /**
     * The no-argument swap form returns a single response object, while loadFuturesCoins takes a
     * request bean and returns an ArrayList of FuturesCoinItem.
     */
    Flowable<BaseResp<SwapFuturesCoinListResp>> swapLoadFuturesCoins();

    /**
     * The payload is a wildcard, so callers cannot read a typed result without a cast and usually
     * rely on the envelope alone.
     */
    Flowable<BaseResp<?>> cancelSwapOrder(String orderId);

    /**
     * 一键平仓
     */
    Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> swapCancelAllOrders(String instrument_id);

    /**
     * Needs only the order id, while cancelFutureOrder needs a hashid plus a body; both return
     * FutureCancelOrderRes.
     */
    Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> swapCancelFutureOrder(String orderId);

    /**
     * Keyed by instrument id and returns the nested SwapTicker type rather than SwapTickerBean
     * from getSwapTicker.
     */
    Flowable<BaseResp<SwapFutureTickerBean.SwapTicker>> swapGetFuturesTicker(String instrument_id);

    /**
     * 获取合约杠杆倍数
     */
    Flowable<BaseResp<FuturesGetLeverRateRes>> getLeverRate(FuturesGetLeverRateReq req);

    /**
     * Overloaded by arity: a call with one String argument selects this method and gets
     * SwapLiquidateOrderResp, while the seven-argument form gets SwapOrderListResp.
     */
    Flowable<BaseResp<SwapLiquidateOrderResp>> loadSwapOrderList(String instrument_id);

    /**
     * Every filter after the id is an int, including orderId, so callers must pass some int even
     * for filters they do not need; paging is given by pageIndex and pageSize together with
     * offset.
     */
    Flowable<BaseResp<SwapOrderListResp>> loadSwapOrderList(String id,
                                                     int status,
                                                     int orderId,
                                                     int type,
                                                     int pageIndex,
                                                     int pageSize,
                                                     int offset);

    /**
     * Request and response are nested in FutureDeliveryTimerRequest, like the other request-holder
     * beans.
     */
    Flowable<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>> getDeliveryTimer(FutureDeliveryTimerRequest.FutureDeliveryTimerReq req);

    /**
     * 爆仓列表
     */
    Flowable<BaseResp<SwapLiquidationResponse>> getLiquidation(String instrument_id, int pageNo,
                                                        int pageSize);

    /**
     * 资金费结算记录
     */
    Flowable<BaseResp<SwapFundingSettleResponse>> getFundingSettle(String id, int pageNo,
                                                            int pageSize);

    /**
     * 爆仓 强平
     */
    Flowable<BaseResp<BlastOrdersRequest.BlastOrderRes>> getBlastingOrder(BlastOrdersRequest.BlastOrderReq reqBody);

//============

    /**
     * 取消全部合约订单
     */
    Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> cancelAllOrders(CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq body);

    /**
     * 取消合约委托单
     */
    Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> cancelFutureOrder(String hashid, FutureCancelOrderRequest.FutureCancelOrderReq body);

    /**
     * 合约获取委托单列表
     */
    Flowable<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>> getFuturePlanOrder(FutureGetPlanOrderRequest.FutureGetPlanOrderReq reqBody);

    //合约确认已阅读协议
    Flowable<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>> confirmFutures();

    /**
     * 【合约】获取所有合约账户信息
     */
    Flowable<BaseResp<ArrayList<FuturesCoinItem>>> loadFuturesCoins(FuturesCoinListReq reqBody);

    /**
     * 【合约】获取合约计算器数据
     */
    Flowable<BaseResp<FuturesCalculatorResp>> loadFuturesFees(String symbol);

    /**
     * 市价平仓
     */
    Flowable<BaseResp<FutureDealAllRequest.FutureDealAllRes>> doMarketCloseAll(FutureDealAllRequest.FutureDealAllReq reqBody);

    /**
     * 跟踪委托／真实委托单
     */
    Flowable<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>> getFutureTrackOrder(FutureGetTrackOrderRequest.FutureGetTrackOrderReq reqBody);

    /**
     * 冰山委托
     */
    Flowable<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>> getFutureIceOrder(FutureGetIceOrderRequest.FutureGetIceOrderReq reqBody);

    /**
     * 时间加权委托／列表
     */
    Flowable<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>> getFutureTwapOrder(FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq reqBody);

    /**
     * 合约获取委托单列表
     */
    Flowable<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>> loadFuturesOrders(FutureGetOrderRequest.FutureGetOrderReq reqBody);

    /**
     * FutureTickerBean here is the swap-package type imported above, not the futures-package type
     * of the same name used in WsService2.
     */
    Flowable<BaseResp<FutureTickerBean.FutureTickerResp>> getFuturesTicker(FutureTickerBean.FutureTickerReq req);

    /**
     * The String overload returns FutureTickerBean.TickerIndex, while the long overload below
     * returns SwapTickerIndex; passing an int literal such as 5 widens to long and picks the swap
     * variant.
     */
    Flowable<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbol);

    Flowable<BaseResp<SwapFutureTickerBean.SwapTickerIndex>> loadIndexTicker(long id);

    /**
     * 合约更换杠杆
     */
    Flowable<BaseResp<Void>> changeLeverRateNew(FuturesChangeLeverRateReq req);

//    返回持仓 新版
    Flowable<BaseResp<List<NewFuturesHoldingResp>>> loadNewFuturesHolding(String id);

    /**
     * 一键撤单
     */
    Flowable<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>> cancelOrderAll(FutureCancelOrderAllRequest.FutureCancelOrderAllReq body);

    /**
     * 仓位摘要
     */
    Flowable<BaseResp<SwapMarginInfoResp>> loadSwapMarginInfo(String id, int st);

    /**
     * Saves the automatic margin setting from the request bean, and the Void payload means nothing
     * is echoed back.
     */
    Flowable<BaseResp<Void>> saveAutoMarginSetting(FutureAutoConvertRequest.FutureAutoConvertReq reqBody);

    /**
     * Manual margin top-up takes a request body and answers with a nested result bean from the
     * same holder class.
     */
    Flowable<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>> manualCoverCostBond(FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq body);

    /**
     * 切换合约仓位设置
     */
    Flowable<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>> doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq req);

    /**
     * 获取合约用户信息
     */
    Flowable<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>> loadFutureUserInfo(String instrument_id);

    /**
     * Paged by page and size, plus two boolean flags, and the result type SupportCurrencyOtherNew
     * differs from the one used by loadAssetWalletCurrency.
     */
    Flowable<BaseResp<SupportCurrencyOtherNew>> loadSupportCurrency(int page, int size,
                                                             boolean isOtc, boolean product);

    /**
     * Takes two boolean flags and no paging, and returns SupportCurrencyNew.
     */
    Flowable<BaseResp<SupportCurrencyNew>> loadAssetWalletCurrency(boolean api, boolean isPort);

}
