/*
 * Declares the client's remote-call contract. Every method returns an RxJava Flowable, and all but
 * two wrap their payload in the shared BaseResp envelope, so callers subscribe and then unwrap one
 * common shape. The interface holds no state and no implementation. Inputs arrive either as
 * request beans or as loose primitives and strings, and results come back as beans from the
 * biz.bean and biz.net.ws packages. Banner comments group the methods into common, quotes,
 * futures, bills, leverage and asset sections, though the login, registration and security calls
 * sit inside the futures block.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.AgreementResp;
import com.caltezo.biz.bean.AllFutureSymbolBean;
import com.caltezo.biz.bean.AssetAddBankReq;
import com.caltezo.biz.bean.AssetAddBankResp;
import com.caltezo.biz.bean.AssetLegalRechargeReq;
import com.caltezo.biz.bean.AssetLegalRechargeResp;
import com.caltezo.biz.bean.AssetLegalWithdrawReq;
import com.caltezo.biz.bean.AssetLegalWithdrawResp;
import com.caltezo.biz.bean.CoinDesc;
import com.caltezo.biz.bean.DeliverHistoryBean;
import com.caltezo.biz.bean.ExchangeRateResp;
import com.caltezo.biz.bean.FavoriteReq;
import com.caltezo.biz.bean.FavoriteResp;
import com.caltezo.biz.bean.FutureBillListBean;
import com.caltezo.biz.bean.FutureBillTypeBean;
import com.caltezo.biz.bean.FuturesIndexResp;
import com.caltezo.biz.bean.GetBillListBean;
import com.caltezo.biz.bean.GetBillTypeBean;
import com.caltezo.biz.bean.GetFavoriteReq;
import com.caltezo.biz.bean.GetFavoriteResp;
import com.caltezo.biz.bean.HomeBean;
import com.caltezo.biz.bean.HomeCommonResp;
import com.caltezo.biz.bean.HomeIndexTickerResp;
import com.caltezo.biz.bean.KLineBean;
import com.caltezo.biz.bean.LeverageResp;
import com.caltezo.biz.bean.PriceRemindBean;
import com.caltezo.biz.bean.TopReq;
import com.caltezo.biz.bean.TopResp;
import com.caltezo.biz.bean.TotalAssetReq;
import com.caltezo.biz.bean.TotalAssetResp;
import com.caltezo.biz.bean.TransferTypeBean;
import com.caltezo.biz.bean.WalletBillReq;
import com.caltezo.biz.bean.WalletBillResp;
import com.caltezo.biz.bean.WalletResp;
import com.caltezo.biz.bean.WithdrawCancelReq;
import com.caltezo.biz.bean.WithdrawFeeReq;
import com.caltezo.biz.bean.WithdrawFeeResp;
import com.caltezo.biz.bean.common.AssetBean;
import com.caltezo.biz.bean.common.CanUseBalanceBean;
import com.caltezo.biz.bean.common.CaptchaResp;
import com.caltezo.biz.bean.common.CheckVersionReq;
import com.caltezo.biz.bean.common.CheckVersionResp;
import com.caltezo.biz.bean.common.CoinIndexBean;
import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.common.CoinSelectBean;
import com.caltezo.biz.bean.common.CountriesResp;
import com.caltezo.biz.bean.common.Currency;
import com.caltezo.biz.bean.common.EmailRegistReq;
import com.caltezo.biz.bean.common.FlashNewsResp;
import com.caltezo.biz.bean.common.IPCheckResp;
import com.caltezo.biz.bean.common.InilRechargeLegalReq;
import com.caltezo.biz.bean.common.InilRechargeLegalResp;
import com.caltezo.biz.bean.common.InilWithdrawLegalReq;
import com.caltezo.biz.bean.common.InilWithdrawLegalResp;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.LoginResp;
import com.caltezo.biz.bean.common.MarketSentimentReq;
import com.caltezo.biz.bean.common.MarketSentimentResp;
import com.caltezo.biz.bean.common.NewCurrencyReq;
import com.caltezo.biz.bean.common.NewCurrencyResp;
import com.caltezo.biz.bean.common.RegisterBean;
import com.caltezo.biz.bean.common.ResendEmailResp;
import com.caltezo.biz.bean.common.ResetLoginPwdBean;
import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.bean.common.SubLoginReq;
import com.caltezo.biz.bean.common.SupportCurrency;
import com.caltezo.biz.bean.common.SupportCurrencyNew;
import com.caltezo.biz.bean.common.SupportCurrencyOtherNew;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.common.WeexConfigResp;
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes;
import com.caltezo.biz.bean.futures.BlastOrdersRequest;
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest;
import com.caltezo.biz.bean.futures.ConfirmFutureRequest;
import com.caltezo.biz.bean.futures.FutureAddFixedBondRequest;
import com.caltezo.biz.bean.futures.FutureAutoConvertRequest;
import com.caltezo.biz.bean.futures.FutureCancelOrderAllRequest;
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest;
import com.caltezo.biz.bean.futures.FutureDealAllRequest;
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest;
import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest;
import com.caltezo.biz.bean.futures.FutureGetOrderRequest;
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest;
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest;
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest;
import com.caltezo.biz.bean.futures.FutureHoldingRequest;
import com.caltezo.biz.bean.futures.FutureManualCoverCostBondRequest;
import com.caltezo.biz.bean.futures.FutureOverviewRequest;
import com.caltezo.biz.bean.futures.FutureSwitchPositionRequest;
import com.caltezo.biz.bean.futures.FutureTickerBean;
import com.caltezo.biz.bean.futures.FutureUserInfoRequest;
import com.caltezo.biz.bean.futures.FuturesCalculatorResp;
import com.caltezo.biz.bean.futures.FuturesChangeLeverRateReq;
import com.caltezo.biz.bean.futures.FuturesCoinItem;
import com.caltezo.biz.bean.futures.FuturesCoinListReq;
import com.caltezo.biz.bean.futures.FuturesDepthNewBean;
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq;
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes;
import com.caltezo.biz.bean.futures.FuturesTradeRequest;
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp;
import com.caltezo.biz.bean.futures.PhoneRegistReq;
import com.caltezo.biz.bean.futures.SetCurrencyAndUnitRequest;
import com.caltezo.biz.bean.futures.TradeIceRequest;
import com.caltezo.biz.bean.futures.TradeInitiativeRequest;
import com.caltezo.biz.bean.futures.TradePlanRequest;
import com.caltezo.biz.bean.futures.TradeTrackRequest;
import com.caltezo.biz.bean.market.MarketBean;
import com.caltezo.biz.bean.market.kline.FuturesKLineBean;
import com.caltezo.biz.bean.market.kline.IndexKLineBean;
import com.caltezo.biz.bean.market.kline.v3.FuturesSwapKLineBean;
import com.caltezo.biz.bean.security.AddTradePassReq;
import com.caltezo.biz.bean.security.CodeVerifyResp;
import com.caltezo.biz.bean.security.GoogleAuthReq;
import com.caltezo.biz.bean.security.GoogleKeyResp;
import com.caltezo.biz.bean.security.ModifyPassReq;
import com.caltezo.biz.bean.security.TradePassFrequencyReq;
import com.caltezo.biz.bean.security.UpdatePhoneReq;
import com.caltezo.biz.bean.spot.BalanceBean;
import com.caltezo.biz.bean.spot.BorrowHistoryReq;
import com.caltezo.biz.bean.spot.BorrowHistoryResp;
import com.caltezo.biz.bean.spot.MarginBillsReq;
import com.caltezo.biz.bean.spot.MarginBillsResp;
import com.caltezo.biz.net.ws.BaseLegalHistoryData;
import com.caltezo.biz.net.ws.LegalHistoryReq;
import com.caltezo.biz.net.ws.LegalHistoryResp;
import com.caltezo.biz.net.ws.RechargeOrdersConfirmResp;
import com.caltezo.biz.net.ws.WithdrawOrdersConfirmResp;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public interface ApiService {
    //=============================================common=============================================
    Flowable<BaseResp<ArrayList<SupportCurrency>>> loadSupportCurrency(
            int cointTarget, int defaultWallet,
            boolean allowDeposit);

    /**
     * Filters only by three booleans, with no int target arguments, yet yields the same
     * ArrayList<SupportCurrency> type as the three-argument loadSupportCurrency, so one consumer
     * can handle both lists.
     */
    Flowable<BaseResp<ArrayList<SupportCurrency>>> loadAssetCurrency(
            boolean allowDeposit, boolean allowWithdraw,
            boolean allowTransfer);

    /**
     * Takes two flags, with no allowTransfer, and returns a single SupportCurrencyNew object
     * rather than a list, so its result cannot go where the ArrayList variants are expected.
     */
    Flowable<BaseResp<SupportCurrencyNew>> loadAssetWalletCurrency(boolean allowDeposit, boolean allowWithdraw);

    /**
     * Takes no arguments, so any narrowing of the wallet currency list must happen on the caller's
     * side after the list arrives.
     */
    Flowable<BaseResp<ArrayList<SupportCurrency>>> loadWalletCurrency();

    /**
     * Sends a whole TickerBean.Req bean. loadTicker below reaches the same TickerBean.Resp type
     * from a bare coinId string.
     */
    Flowable<BaseResp<TickerBean.Resp>> loadTickers(TickerBean.Req req);

    /**
     * Keyed by a single coinId string. An empty or null id is passed through unchanged, because
     * the interface does no validation.
     */
    Flowable<BaseResp<TickerBean.Resp>> loadTicker(String coinId);

    /**
     * Results come back as a HashMap from String keys to TickerBean.Resp. Callers look entries up
     * by key, and they must not rely on iteration order, since HashMap keeps none.
     */
    Flowable<BaseResp<HashMap<String, TickerBean.Resp>>> loadIntnetTickers(int plat, String coinId);

    /**
     * Returns a java.util.List rather than the ArrayList used by most of the other list calls, so
     * consumers should code against List here.
     */
    Flowable<BaseResp<List<NewCurrencyResp>>> loadNewCurrency(NewCurrencyReq req);
    Flowable<BaseResp<List<FlashNewsResp>>> loadFlashNews();


    //=============================================quotes=============================================
    @Deprecated
    Flowable<BaseResp<ArrayList<Currency>>> getCurrencies();

    /**
     * Returns a list of the nested TickerBean.Resp.DataBean entries rather than whole Resp
     * objects, which is a finer grain than loadTickers.
     */
    Flowable<BaseResp<ArrayList<TickerBean.Resp.DataBean>>> loadRecommended();

    /**
     * Shares its element type, MarketBean.MSymbol, with loadQuotesInternationalSymbol. Callers can
     * merge or swap the two lists without converting them.
     */
    Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesSymbol();

    Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesInternationalSymbol();

    /**
     * The request and response types both nest in KLineBean, which keeps the Req/Resp pair
     * together. The futures and index kline calls follow the same pattern.
     */
    Flowable<BaseResp<KLineBean.Resp>> kline(KLineBean.Req req);

    //=============================================future=============================================
    Flowable<BaseResp<ArrayList<FuturesCoinItem>>> loadFuturesCoins(FuturesCoinListReq req);
    /**
     * Takes a plain coin string and yields a FuturesCalculatorResp, not a fee-specific bean, so
     * its result feeds the calculator type directly.
     */
    Flowable<BaseResp<FuturesCalculatorResp>> loadFuturesFees(String coin);

    Flowable<BaseResp<FuturesDepthNewBean.FuturesDepthNewResp>> getFutureDepth(FuturesDepthNewBean.FuturesDepthNewReq req);

    Flowable<BaseResp<FuturesKLineBean.Res>> futureKline(FuturesKLineBean.Req req);

    /**
     * Uses the bean from the kline.v3 package. It is not interchangeable with the FuturesKLineBean
     * result of futureKline, even though both take a nested Req.
     */
    Flowable<BaseResp<FuturesSwapKLineBean.Res>> futureSwapKline(FuturesSwapKLineBean.Req req);

    Flowable<BaseResp<FuturesGetLeverRateRes>> getLeverRate(FuturesGetLeverRateReq req);

    /**
     * Returns BaseResp<Void>. The only payload is null, so success must be read from the BaseResp
     * envelope itself, as for every other Void call here.
     */
    Flowable<BaseResp<Void>> changeLeverRateNew(FuturesChangeLeverRateReq req);

    /**
     * Both types nest in FutureAddFixedBondRequest. The futures calls use this outer-class pairing
     * throughout to keep each request bound to its response.
     */
    Flowable<BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>> addFixedBond(FutureAddFixedBondRequest.FutureAddFixedBondReq req);

    Flowable<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>> manualCoverCostBond(FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq req);

    /**
     * Filters by a contractType string and returns a List of holdings, unlike the deprecated
     * loadFutureHolding, which takes and returns nested request beans.
     */
    Flowable<BaseResp<List<NewFuturesHoldingResp>>> loadNewFuturesHolding(String contractType);

    Flowable<BaseResp<AgreementResp>> updateAgreement();

    /**
     * The client type travels as a separate string next to the LoginBean.LoginReq body, so it is
     * not part of the bean.
     */
    Flowable<BaseResp<LoginBean.LoginResp>> login(String clientType, LoginBean.LoginReq req);

    /**
     * Takes a token plus int locale and type, and yields the same LoginBean.LoginResp as login.
     * One handler can therefore process either result.
     */
    Flowable<BaseResp<LoginBean.LoginResp>> loginStep2(String token, int locale,
                                                int type);

    /**
     * Phone and email registration both take a key_v string besides their body and return
     * LoginBean.LoginResp, the same type that login returns.
     */
    Flowable<BaseResp<LoginBean.LoginResp>> phoneRegist(String key_v, PhoneRegistReq req);

    Flowable<BaseResp<LoginBean.LoginResp>> emailRegist(String key_v, EmailRegistReq req);

    Flowable<BaseResp<CaptchaResp>> getCaptcha();

    Flowable<BaseResp<IPCheckResp>> checkIP();

    Flowable<BaseResp<CheckVersionResp>> checkVersion(CheckVersionReq req);

    Flowable<BaseResp<MarketSentimentResp>> getMarketSentiment(MarketSentimentReq req);

    Flowable<BaseResp<CountriesResp>> getCountries();

    /**
     * One of the two methods whose Flowable is not wrapped in BaseResp. Generic BaseResp
     * unwrapping cannot be applied to its result.
     */
    Flowable<ExchangeRateResp> requestExchangeRate();

    Flowable<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate();

    /**
     * Also skips the BaseResp envelope and emits ResendEmailResp directly. The user id is a long,
     * while the platform and type are ints.
     */
    Flowable<ResendEmailResp> resendEmail(int fromPlatform, long userId,
                                   int type);

    /**
     * The two reset steps each take a token and their own Req bean. Each returns a distinct nested
     * Resp type, so the step results cannot be mixed up at compile time.
     */
    Flowable<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>> resetLoginPwd1Step(String token, ResetLoginPwdBean.ResetLoginPwd1Req req);

    Flowable<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>> resetLoginPwd2Step(String token, ResetLoginPwdBean.ResetLoginPwd2Req req);

    Flowable<BaseResp<Void>> logout();

    /**
     * Balances are looked up by a coin string here but by an int currencyId in loadWalletBalance,
     * so callers need the matching key form for each.
     */
    Flowable<BaseResp<BalanceBean.Resp>> loadBalance(String coin);

    Flowable<BaseResp<WalletResp>> loadWalletBalance(int currencyId);

    Flowable<BaseResp<ArrayList<TransferTypeBean>>> loadTransferTarget();

    /**
     * Returns BaseResp<Integer>. The boxed value can be null, so unboxing it without a check risks
     * a NullPointerException.
     */
    Flowable<BaseResp<Integer>> getAgreement();

    Flowable<BaseResp<Void>> sendAgreeStrategy();

    Flowable<BaseResp<LoginResp.UserInfo>> loadUserInfo();

    /**
     * The two limit-order calls take different request types, FutureTradeLimitReq and
     * FutureTradeReq, but every futures order submission here returns BaseFuturesTradeRes.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTrade(
            FuturesTradeRequest.FutureTradeLimitReq limitTradeReq);

    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTradeV2(
            FuturesTradeRequest.FutureTradeReq limitTradeReq);
    /**
     * The plan, track, ice and TWAP submissions share the BaseFuturesTradeRes result, so one
     * response handler serves all order kinds.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradePlan(
            TradePlanRequest.TradePlanReq tradePlanReq);

    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTrack(
            TradeTrackRequest.TradeTrackReq tradeTrackReq);

    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeIce(
            TradeIceRequest.TradeIceReq tradeIceReq);

    /**
     * Takes a TradeInitiativeRequest.TradeInitiativeReq body, not a TWAP-named bean, even though
     * the method name says Twap.
     */
    Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTwap(
            TradeInitiativeRequest.TradeInitiativeReq initiativeReq);

    Flowable<BaseResp<BlastOrdersRequest.BlastOrderRes>> getBlastingOrder(
            BlastOrdersRequest.BlastOrderReq req);

    Flowable<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>> loadFuturesOrders(
            FutureGetOrderRequest.FutureGetOrderReq req);

    Flowable<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>> doFutureSwitch(
            FutureSwitchPositionRequest.FutureSwitchPositionReq req);

    @Deprecated
    Flowable<BaseResp<FutureHoldingRequest.FutureHoldingRes>> loadFutureHolding(
            FutureHoldingRequest.FutureHoldingReq req);

    Flowable<BaseResp<ArrayList<AllFutureSymbolBean>>> getAllFuturesSymbol();

    Flowable<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>> getFutureBillTypes();

    Flowable<BaseResp<FutureBillListBean.Resp>> getFutureBills(FutureBillListBean.Req req);
    /**
     * The delivery timer request and response types nest in FutureDeliveryTimerRequest, like the
     * other futures pairs.
     */
    Flowable<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>> getDeliveryTimer(FutureDeliveryTimerRequest.FutureDeliveryTimerReq req);
    Flowable<BaseResp<DeliverHistoryBean.DeliverHistoryResp>> loadDeliverHistory(
            DeliverHistoryBean.DeliverHistoryReq req);

    /**
     * Keyed by a symbol string. The result type nests in FutureUserInfoRequest even though no
     * request bean is sent.
     */
    Flowable<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>> loadFutureUserInfo(String symbol);

    Flowable<BaseResp<TotalAssetResp>> requestTotalAsset(TotalAssetReq body);

    Flowable<BaseResp<HomeCommonResp>> requestHomeCommon();

    Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker();

    /**
     * Shares HomeIndexTickerResp with requestHomeIndexTicker, so both results can use the same
     * parsing and display code.
     */
    Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2();

    Flowable<BaseResp<Void>> setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq unitReq);

    Flowable<BaseResp<Void>> saveAutoMarginSetting(FutureAutoConvertRequest.FutureAutoConvertReq req);

    /**
     * Takes no arguments, yet still returns a nested ConfirmFutureRequest.ConfirmFutureRes.
     */
    Flowable<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>> confirmFutures();

    Flowable<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>> cancelOrderAll(FutureCancelOrderAllRequest.FutureCancelOrderAllReq req);

    /**
     * A second cancel-all call with its own request and response pair. It is distinct from
     * cancelOrderAll, and the two results are not interchangeable.
     */
    Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> cancelAllOrders(CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq req);

    Flowable<BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>> getFuturesTicker4Quote();


    /**
     * Sends the order id as a separate string next to a request body, so the id does not have to
     * live in FutureCancelOrderReq.
     */
    Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> cancelFutureOrder(String orderId, FutureCancelOrderRequest.FutureCancelOrderReq req);

    /**
     * The overview and the per-kind order queries below (ice, TWAP, track, plan) each have their
     * own Req/Res pair and do not share a result type.
     */
    Flowable<BaseResp<FutureOverviewRequest.FutureOverviewRes>> getFutureOverview(FutureOverviewRequest.FutureOverviewReq req);

    Flowable<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>> getFutureIceOrder(FutureGetIceOrderRequest.FutureGetIceOrderReq req);

    Flowable<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>> getFutureTwapOrder(FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq req);

    Flowable<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>> getFutureTrackOrder(FutureGetTrackOrderRequest.FutureGetTrackOrderReq req);

    Flowable<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>> getFuturePlanOrder(FutureGetPlanOrderRequest.FutureGetPlanOrderReq req);

    Flowable<BaseResp<FutureTickerBean.FutureTickerResp>> getFuturesTicker(FutureTickerBean.FutureTickerReq req);

    Flowable<BaseResp<FutureDealAllRequest.FutureDealAllRes>> doMarketCloseAll(FutureDealAllRequest.FutureDealAllReq req);

    /**
     * Takes two client type strings, clientType and clientType2, in addition to the email and
     * token. All four are plain strings, so the compiler cannot catch swapped arguments.
     */
    Flowable<BaseResp<Void>> bindEmail(String email, String token,
                                String clientType, String clientType2);

    /**
     * The pre-bind and pre-password calls all return SecurityBean.Behavior, so one handler can
     * process each of these preliminary results.
     */
    Flowable<BaseResp<SecurityBean.Behavior>> preBindEmail();

    /**
     * Each call prefixed inil takes and returns its own dedicated bean, and none of them share a
     * response type.
     */
    Flowable<BaseResp<InilRechargeLegalResp>> inilLegalDepositInfo(InilRechargeLegalReq req);

    Flowable<BaseResp<AssetAddBankResp>> inilAddBank(AssetAddBankReq req);

    Flowable<BaseResp<AssetLegalRechargeResp>> inilLegalRecharge(AssetLegalRechargeReq req);

    Flowable<BaseResp<AssetLegalWithdrawResp>> inilLegalWithdraw(AssetLegalWithdrawReq req);

    Flowable<BaseResp<InilWithdrawLegalResp>> inilLegalWithdrawInfo(InilWithdrawLegalReq req);

    /**
     * The recharge and withdraw order lookups are both keyed by a businessId string, but each
     * returns its own confirm type from the ws package.
     */
    Flowable<BaseResp<RechargeOrdersConfirmResp>> getRechargeOrderInfo(String businessId);

    Flowable<BaseResp<WithdrawOrdersConfirmResp>> getWithDrawOrderInfo(String businessId);

    Flowable<BaseResp<Void>> modifyPwd(AssetBean.AdminPwdReq req);

    /**
     * The country is an int id, while the phone and the two codes are strings. The verify way is a
     * string here, but checkLoginPass takes it as an int.
     */
    Flowable<BaseResp<Void>> bindPhone(int countryId, String phone,
                                String smsCode, String checkCode,
                                String codeVerifyWay);

    Flowable<BaseResp<SecurityBean.Behavior>> preBindPhone();

    Flowable<BaseResp<Void>> googleSwitch(String verifyForm,
                                   String codeVerifyWay);

    Flowable<BaseResp<Void>> loginGoogleSwitch(String verifyForm,
                                        String codeVerifyWay);

    /**
     * Calls ending in Go take no arguments and return CodeVerifyResp. Their matching action calls
     * return Void.
     */
    Flowable<BaseResp<CodeVerifyResp>> googleSwitchGo();

    Flowable<BaseResp<CodeVerifyResp>> loginGoogleSwitchGo();

    Flowable<BaseResp<Void>> sendEmailAuthcodeBeforeLogin(int type,
                                                   String account);

    /**
     * Before-login SMS sending takes a jyPass string, while the after-login variant takes a
     * checkCode in that position. The two cannot share argument lists.
     */
    Flowable<BaseResp<Void>> sendSmsAuthcodeBeforeLogin(int type,
                                                 int countryId,
                                                 String phone,
                                                 String jyPass);

    Flowable<BaseResp<Void>> sendSmsAuthcodeAfterLogin(int type,
                                                int countryId,
                                                String phone,
                                                String checkCode);

    Flowable<BaseResp<Void>> sendEmailAuthcodeAfterLogin(int type,
                                                  String account);

    /**
     * codeVerifyWay is an int here, unlike the String used by googleSwitch, phoneSwitch and
     * bindPhone, so callers must convert it per method.
     */
    Flowable<BaseResp<Void>> checkLoginPass(String pass,
                                     String verifyForm,
                                     int codeVerifyWay);

    Flowable<BaseResp<SecurityBean.Behavior>> preAddTradePwd();

    Flowable<BaseResp<SecurityBean.Behavior>> preModifyTradePwd();

    /**
     * Five positional string parameters are easy to swap, because the compiler cannot tell apart a
     * password, a confirmation and the three codes.
     */
    Flowable<BaseResp<Void>> addTradePwd(String jyPassword,
                                  String confirmPwd,
                                  String phoneOrEmailCode,
                                  String emailCheckCode,
                                  String googleCheckCode);

    /**
     * locale is a String here, whereas loginStep2 and sendEailCode4Withdraw take locale as an int.
     */
    Flowable<BaseResp<Void>> modifyTradePwd(String oldPass, String newPass,
                                     String confirmPass,
                                     String smsCode,
                                     String emailCode,
                                     String googleCode,
                                     String locale);

    Flowable<BaseResp<Void>> modifyEmailVerify(String locale);

    Flowable<BaseResp<Void>> phoneSwitch(String verifyForm,
                                  String codeVerifyWay);

    Flowable<BaseResp<CodeVerifyResp>> phoneSwitchGo();

    Flowable<BaseResp<GoogleKeyResp>> loadGoogleKey();

    Flowable<BaseResp<Void>> bindGoogleAuth(GoogleAuthReq req);

    Flowable<BaseResp<Void>> resetGoogleAuth(GoogleAuthReq req);

    /**
     * The login-pass and assets-pass changes share ModifyPassReq, so one bean type builds either
     * request.
     */
    Flowable<BaseResp<Void>> modifyLoginPass(ModifyPassReq req);

    Flowable<BaseResp<Void>> modifyAssetsPass(ModifyPassReq req);

    Flowable<BaseResp<CodeVerifyResp>> modifyLoginPassGo();

    Flowable<BaseResp<CodeVerifyResp>> modifyAssetsPassGo();

    Flowable<BaseResp<Void>> addAssetsPass(AddTradePassReq req);

    Flowable<BaseResp<CodeVerifyResp>> addAssetsPassGo();

    Flowable<BaseResp<CodeVerifyResp>> addPhoneGo();

    Flowable<BaseResp<Void>> updatePhone(UpdatePhoneReq req);

    Flowable<BaseResp<CodeVerifyResp>> updatePhoneGo();

    Flowable<BaseResp<CodeVerifyResp>> tradeFrequencyGo();

    Flowable<BaseResp<Void>> tradePassFrequency(TradePassFrequencyReq req);

    Flowable<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq req);

    // 账单
    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList();

    /**
     * Spot bills take a request bean, while the type list above takes no arguments.
     */
    Flowable<BaseResp<GetBillListBean.BillListResp>> getSpotBills(GetBillListBean.BillListReq req);

    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getWalletTypeList();

    Flowable<BaseResp<WalletBillResp>> getWalletBills(WalletBillReq req);

    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType();

    Flowable<BaseResp<MarginBillsResp>> getLeverageBills(MarginBillsReq req);

    /**
     * The recharge and withdraw history calls share LegalHistoryReq and the generic
     * LegalHistoryResp<BaseLegalHistoryData>, so one pager can drive both.
     */
    Flowable<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getRechargeHistoryList(LegalHistoryReq req);

    Flowable<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getWithDrawHistoryList(LegalHistoryReq req);

    Flowable<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList();

    Flowable<BaseResp<CoinIndexBean>> loadNormalCoinIndexList();

    /**
     * Coin-pair and futures price reminders both upload with UploadPriceRemindReq and get
     * UploadPriceRemindResp back.
     */
    Flowable<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadCoinPairPriceRemind(
            PriceRemindBean.UploadPriceRemindReq uploadPriceRemindReq);

    Flowable<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>> loadPriceRemindPriceList(
            PriceRemindBean.DownloadCoinPairPriceReq downloadPriceRemindReq);

    Flowable<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadFuturePriceRemind(
            PriceRemindBean.UploadPriceRemindReq uploadPriceRemindReq);

    Flowable<BaseResp<FuturesIndexResp>> loadFuturesIndex(String coin);


    Flowable<BaseResp<CoinPairsBean.CoinPairsResp>> loadCoinPairs();

    // 杠杆
    Flowable<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String symbol);

    /**
     * Pages by an int pageSize only. No page index is passed, so nothing in this signature selects
     * later pages.
     */
    Flowable<BaseResp<ArrayList<LeverageResp>>> loadLeverageBalance(int pageSize);

    Flowable<BaseResp<GetFavoriteResp>> loadCollect(GetFavoriteReq params);

    /**
     * Returns an ArrayList<FavoriteResp> rather than a single status, so the caller gets back a
     * list after sending.
     */
    Flowable<BaseResp<ArrayList<FavoriteResp>>> sendFavorite(FavoriteReq params);

    Flowable<BaseResp<TopResp>> setFavoriteTop(TopReq params);

    /**
     * BaseResp<Boolean> can hold a null value, so treating the result as a primitive boolean needs
     * a null check.
     */
    Flowable<BaseResp<Boolean>> loadJudgeTradePasswd();

    Flowable<BaseResp<BorrowHistoryResp>> loadBorrowHistory(BorrowHistoryReq params);

    Flowable<BaseResp<CoinDesc>> getCoinDesc(String symbol);

    // =============================================asset================================================================
    Flowable<BaseResp<SupportCurrencyOtherNew>> loadSupportCurrency(int cointTarget, int defaultWallet,
                                                            boolean allowDeposit, boolean leverTarget);

    /**
     * The asset-section overload of loadSupportCurrency adds a leverTarget flag and returns
     * SupportCurrencyOtherNew instead of a list. Java picks between the two overloads by argument
     * count.
     */
    Flowable<BaseResp<CanUseBalanceBean.CanUseBalanceResp>> getCanUseBalance(CanUseBalanceBean.CanUseBalanceReq req);

    /**
     * Mixes argument types: an int currency id, a long withdrawId, a boolean is_inner and an int
     * isFaPiao, which the compiler resolves strictly by position.
     */
    Flowable<BaseResp<AssetBean.WithdrawInfoResp>> getWithdrawInfo(int currencyId, long withdrawId, boolean is_inner, int isFaPiao);

    Flowable<BaseResp<AssetBean.WithdrawTargetResp>> getWithdrawTarget(int currencyId, boolean is_inner);

    Flowable<BaseResp<AssetBean.WithdrawVerifyRes>> withdrawVerify(AssetBean.WithdrawVerifyReq req);

    /**
     * The fee computation takes and returns dedicated beans outside AssetBean, unlike the
     * neighbouring withdraw calls.
     */
    Flowable<BaseResp<WithdrawFeeResp>> withdrawComputeFee(WithdrawFeeReq feeReq);

    Flowable<BaseResp<Void>> doTransfer(AssetBean.FutureDevolveMoneyReq req);

    /**
     * Takes an int type and an int locale. The SMS counterpart, sendMsg4Withdraw, also needs an
     * int countryId.
     */
    Flowable<BaseResp<Void>> sendEailCode4Withdraw(int type,
                                            int locale);
    Flowable<BaseResp<Void>> sentMsgCodeNew(RegisterBean.SendMsgCodeReqNew req);

    Flowable<BaseResp<Void>> sendMsg4Withdraw(int type,
                                       int countryId,
                                       int locale);

    Flowable<BaseResp<Void>> addWithdrawAddress(AssetBean.WithdrawAddressReq req);

    Flowable<BaseResp<AssetBean.RechargeAddressResp>> getRechargeAddress(int currencyId);



    Flowable<BaseResp<AssetBean.RechargeHisResp>> getRechargeHis(int currencyId);

    /**
     * Overloaded with a version that adds an int type. Calling it with one argument selects this
     * form.
     */
    Flowable<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(int currencyId);

    Flowable<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(int currencyId, int type);

    Flowable<BaseResp<AssetBean.WithdrawHisResp>> getWithdrawHis(int currencyId);

    Flowable<BaseResp<AssetBean.WithdrawConResp>> checkUserPermission();

    /**
     * doWithdraw returns Void, while doSubmitWithDraw returns WithdrawAddressSubmitRes. Only the
     * latter gives the caller data back.
     */
    Flowable<BaseResp<Void>> doWithdraw(AssetBean.WithdrawReq req);

    Flowable<BaseResp<AssetBean.WithdrawAddressSubmitRes>> doSubmitWithDraw(AssetBean.WithdrawAddressSubmitReq req);

    /**
     * Cancelling by a raw order id string. cancelWithdraw instead sends a WithdrawCancelReq bean.
     */
    Flowable<BaseResp<Void>> cancelWithdrawOrder(String orderId);

    Flowable<BaseResp<Void>> cancelWithdraw(WithdrawCancelReq req);

    /**
     * Address ids are longs here. Currency ids elsewhere in this section are ints.
     */
    Flowable<BaseResp<Void>> deleteWithdrawAddress(long id);

    /**
     * Takes the same key_v string form used by phoneRegist and emailRegist.
     */
    Flowable<BaseResp<Void>> activeEmail(String key_v);

    /**
     * All three inputs are strings, so a swapped key, platform or version argument compiles
     * without complaint.
     */
    Flowable<BaseResp<WeexConfigResp>> loadWeexConfig(String key,
                                               String platform,
                                               String currentVersion);

    /**
     * The index kline follows the same nested Req/Res pairing as kline and futureKline, and
     * returns IndexKLineBean.Res.
     */
    Flowable<BaseResp<IndexKLineBean.Res>> indexKline(IndexKLineBean.Req req);

    Flowable<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbol);

    Flowable<BaseResp<HomeBean.TipResp>> loadHomeTip();

    Flowable<BaseResp<HomeBean.ActionResp>> loadHomeSwitch();

    /**
     * The banner lookup takes an int location. The tip and switch calls above take no arguments.
     */
    Flowable<BaseResp<HomeBean.BannerResp>> loadHomeBanner(int location);
}
