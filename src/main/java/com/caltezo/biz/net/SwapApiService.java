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

import io.reactivex.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public interface SwapApiService {
    //swap market
    //获取合约交易设置
    g<BaseResp<SwapAllSettings>> getAllContractSettings();

    //获取单个合约交易设置
    g<BaseResp<SwapContractSettings>> getSwapSettings(String instrument_id);

    //获取合约信息
    g<BaseResp<SwapContractInfo>> loadContractInfo(String instrumentId);

    //获取合约标记价格
    g<BaseResp<SwapMarkPriceBean>> getMarkPrice(String instrumentId);

    g<BaseResp<Void>> setPosMode(SwapMarginModeSettingsBody body);

    g<BaseResp<Void>> setLeverage(SwapLeverageSettingsBody body);

    g<BaseResp<ArrayList<SwapAccountEquityBean>>> getAccountEquity();

    g<BaseResp<SwapAccountEquityBean>> getContractAccountEquity(String symbol);

    g<BaseResp<List<SwapPositionBean>>> loadSwapPosition(String id);

    g<BaseResp<Void>> getPositionOrPendingOrder(String okgroup, int type);

    g<BaseResp<List<SwapRiskLevelBean>>> getRiskLevelConfig(String symbol);

    g<BaseResp<SwapUserRiskLevelBean>> getUserRiskLevelInfo(String symbol);

    g<BaseResp<SwapUserSettings>> getUserSettings();

    g<BaseResp<Void>> setUserSettings(SwapUserSettingsBody body);

    g<BaseResp<SwapSwitchResponse>> getSwapSwitch(SwapSwitchRequest req);

    /**交割账单**/
    //交割账单类型列表
    g<BaseResp<ArrayList<SwapBillTypeBean>>> getBillType();

    /**
     * 查询资金历史流水
     *
     * @param instrument_id 币对代码
     * @param pageNo        page
     * @param pageSize      限制
     */
    g<BaseResp<SwapBillsResponse>> getBillDatas(String instrument_id,
                                                int pageNo,
                                                int pageSize);

    //用户设置全局账户币种/合约账户单位
    g<BaseResp<Void>> setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq req);

    //汇率换算
    g<BaseResp<Map<String, Double>>> getExchangeRate();


//    永续合约

    //产品列表(公共)
    g<BaseResp<ArrayList<AllFutureSymbolBean>>> getAllFuturesSymbol();

    //产品行情最新价(公共)
    g<BaseResp<SwapTickerBean>> getSwapTicker(String instrument_id);

    g<BaseResp<FutureOverviewRequest.FutureOverviewRes>> getSwapTickerAll(FutureOverviewRequest.FutureOverviewReq req);

    g<BaseResp<FutureBillListBean.Resp>> getFutureBills(FutureBillListBean.Req req);

    g<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>> getFutureBillTypes();

    //下单
    g<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTrack(TradeTrackRequest.TradeTrackReq reqBody);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTwap(TradeInitiativeRequest.TradeInitiativeReq reqBody);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq reqBody);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTradeV2(FuturesTradeRequest.FutureTradeReq reqBody);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesTradePlan(TradePlanRequest.TradePlanReq reqBody);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeIce(TradeIceRequest.TradeIceReq reqBody);

    /**
     * 通过订单号获取订单详情
     */
    g<BaseResp<SwapFutureGetOrderRes>> swapLoadFuturesOrders(SwapFutureGetOrderReq reqBody);

    /**
     * 永续获取资费信息
     */
    g<BaseResp<SwapFundsFee>> swapLoadFundingRate(SwapFundingRateReq reqBody);

    g<BaseResp<SwapFutureUserInfoRes>> swapLoadFutureUserInfo();

    g<BaseResp<SwapNewFuturesHoldingResp>> swapLoadNewFuturesHolding(String instrumentId);

    g<BaseResp<Void>> sendAgreeStrategy();

    g<BaseResp<SwapBaseFuturesTradeRes>> swapSendFuturesLimitTrade(SwapFuturesTradeRequest.SwapFutureTradeLimitReq reqBody);

    /**
     * 保证金调整
     */
    g<BaseResp<?>> AdjustSwapMargin(SwapMarginAdjustReq body);

    g<BaseResp<SwapFuturesCoinListResp>> swapLoadFuturesCoins();

    g<BaseResp<?>> cancelSwapOrder(String orderId);

    /**
     * 一键平仓
     */
    g<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> swapCancelAllOrders(String instrument_id);

    g<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> swapCancelFutureOrder(String orderId);

    g<BaseResp<SwapFutureTickerBean.SwapTicker>> swapGetFuturesTicker(String instrument_id);

    /**
     * 获取合约杠杆倍数
     */
    g<BaseResp<FuturesGetLeverRateRes>> getLeverRate(FuturesGetLeverRateReq req);

    g<BaseResp<SwapLiquidateOrderResp>> loadSwapOrderList(String instrument_id);

    g<BaseResp<SwapOrderListResp>> loadSwapOrderList(String id,
                                                     int status,
                                                     int orderId,
                                                     int type,
                                                     int pageIndex,
                                                     int pageSize,
                                                     int offset);

    g<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>> getDeliveryTimer(FutureDeliveryTimerRequest.FutureDeliveryTimerReq req);

    /**
     * 爆仓列表
     */
    g<BaseResp<SwapLiquidationResponse>> getLiquidation(String instrument_id, int pageNo,
                                                        int pageSize);

    /**
     * 资金费结算记录
     */
    g<BaseResp<SwapFundingSettleResponse>> getFundingSettle(String id, int pageNo,
                                                            int pageSize);

    /**
     * 爆仓 强平
     */
    g<BaseResp<BlastOrdersRequest.BlastOrderRes>> getBlastingOrder(BlastOrdersRequest.BlastOrderReq reqBody);

//============

    /**
     * 取消全部合约订单
     */
    g<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> cancelAllOrders(CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq body);

    /**
     * 取消合约委托单
     */
    g<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> cancelFutureOrder(String hashid, FutureCancelOrderRequest.FutureCancelOrderReq body);

    /**
     * 合约获取委托单列表
     */
    g<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>> getFuturePlanOrder(FutureGetPlanOrderRequest.FutureGetPlanOrderReq reqBody);

    //合约确认已阅读协议
    g<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>> confirmFutures();

    /**
     * 【合约】获取所有合约账户信息
     */
    g<BaseResp<ArrayList<FuturesCoinItem>>> loadFuturesCoins(FuturesCoinListReq reqBody);

    /**
     * 【合约】获取合约计算器数据
     */
    g<BaseResp<FuturesCalculatorResp>> loadFuturesFees(String symbol);

    /**
     * 市价平仓
     */
    g<BaseResp<FutureDealAllRequest.FutureDealAllRes>> doMarketCloseAll(FutureDealAllRequest.FutureDealAllReq reqBody);

    /**
     * 跟踪委托／真实委托单
     */
    g<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>> getFutureTrackOrder(FutureGetTrackOrderRequest.FutureGetTrackOrderReq reqBody);

    /**
     * 冰山委托
     */
    g<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>> getFutureIceOrder(FutureGetIceOrderRequest.FutureGetIceOrderReq reqBody);

    /**
     * 时间加权委托／列表
     */
    g<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>> getFutureTwapOrder(FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq reqBody);

    /**
     * 合约获取委托单列表
     */
    g<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>> loadFuturesOrders(FutureGetOrderRequest.FutureGetOrderReq reqBody);

    g<BaseResp<FutureTickerBean.FutureTickerResp>> getFuturesTicker(FutureTickerBean.FutureTickerReq req);

    g<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbol);

    g<BaseResp<SwapFutureTickerBean.SwapTickerIndex>> loadIndexTicker(long id);

    /**
     * 合约更换杠杆
     */
    g<BaseResp<Void>> changeLeverRateNew(FuturesChangeLeverRateReq req);

//    返回持仓 新版
    g<BaseResp<List<NewFuturesHoldingResp>>> loadNewFuturesHolding(String id);

    /**
     * 一键撤单
     */
    g<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>> cancelOrderAll(FutureCancelOrderAllRequest.FutureCancelOrderAllReq body);

    /**
     * 仓位摘要
     */
    g<BaseResp<SwapMarginInfoResp>> loadSwapMarginInfo(String id, int st);

    g<BaseResp<Void>> saveAutoMarginSetting(FutureAutoConvertRequest.FutureAutoConvertReq reqBody);

    g<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>> manualCoverCostBond(FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq body);

    /**
     * 切换合约仓位设置
     */
    g<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>> doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq req);

    /**
     * 获取合约用户信息
     */
    g<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>> loadFutureUserInfo(String instrument_id);

    g<BaseResp<SupportCurrencyOtherNew>> loadSupportCurrency(int page, int size,
                                                             boolean isOtc, boolean product);

    g<BaseResp<SupportCurrencyNew>> loadAssetWalletCurrency(boolean api, boolean isPort);

}
