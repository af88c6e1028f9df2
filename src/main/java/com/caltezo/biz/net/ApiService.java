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

import io.reactivex.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public interface ApiService {
    //=============================================common=============================================
    g<BaseResp<ArrayList<SupportCurrency>>> loadSupportCurrency(
            int cointTarget, int defaultWallet,
            boolean allowDeposit);

    /**
     * Three booleans in a row means swapping two of them still compiles. Pass allowDeposit,
     * allowWithdraw and allowTransfer in exactly this order.
     */
    g<BaseResp<ArrayList<SupportCurrency>>> loadAssetCurrency(
            boolean allowDeposit, boolean allowWithdraw,
            boolean allowTransfer);

    /**
     * This takes only the deposit and withdraw flags, with no transfer flag, and returns
     * SupportCurrencyNew rather than a list.
     */
    g<BaseResp<SupportCurrencyNew>> loadAssetWalletCurrency(boolean allowDeposit, boolean allowWithdraw);

    g<BaseResp<ArrayList<SupportCurrency>>> loadWalletCurrency();

    g<BaseResp<TickerBean.Resp>> loadTickers(TickerBean.Req req);

    g<BaseResp<TickerBean.Resp>> loadTicker(String coinId);

    /**
     * The response maps a String key to a TickerBean.Resp, unlike loadTickers and loadTicker,
     * which return a single Resp.
     */
    g<BaseResp<HashMap<String, TickerBean.Resp>>> loadIntnetTickers(int plat, String coinId);

    g<BaseResp<List<NewCurrencyResp>>> loadNewCurrency(NewCurrencyReq req);
    g<BaseResp<List<FlashNewsResp>>> loadFlashNews();


    //=============================================quotes=============================================
    @Deprecated
    g<BaseResp<ArrayList<Currency>>> getCurrencies();

    g<BaseResp<ArrayList<TickerBean.Resp.DataBean>>> loadRecommended();

    g<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesSymbol();

    g<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesInternationalSymbol();

    g<BaseResp<KLineBean.Resp>> kline(KLineBean.Req req);

    //=============================================future=============================================
    g<BaseResp<ArrayList<FuturesCoinItem>>> loadFuturesCoins(FuturesCoinListReq req);
    g<BaseResp<FuturesCalculatorResp>> loadFuturesFees(String coin);

    g<BaseResp<FuturesDepthNewBean.FuturesDepthNewResp>> getFutureDepth(FuturesDepthNewBean.FuturesDepthNewReq req);

    g<BaseResp<FuturesKLineBean.Res>> futureKline(FuturesKLineBean.Req req);

    g<BaseResp<FuturesSwapKLineBean.Res>> futureSwapKline(FuturesSwapKLineBean.Req req);

    g<BaseResp<FuturesGetLeverRateRes>> getLeverRate(FuturesGetLeverRateReq req);

    /**
     * A BaseResp<Void> carries no usable payload, since Void can only be null. Success or failure
     * is read from the envelope alone, and the same holds for every Void-returning call below.
     */
    g<BaseResp<Void>> changeLeverRateNew(FuturesChangeLeverRateReq req);

    g<BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>> addFixedBond(FutureAddFixedBondRequest.FutureAddFixedBondReq req);

    g<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>> manualCoverCostBond(FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq req);

    /**
     * Takes only a contractType string and returns a list, unlike the request-object-based
     * loadFutureHolding.
     */
    g<BaseResp<List<NewFuturesHoldingResp>>> loadNewFuturesHolding(String contractType);

    g<BaseResp<AgreementResp>> updateAgreement();

    /**
     * clientType is passed outside the request body.
     */
    g<BaseResp<LoginBean.LoginResp>> login(String clientType, LoginBean.LoginReq req);

    /**
     * locale and type are both ints, so the compiler will not catch them swapped.
     */
    g<BaseResp<LoginBean.LoginResp>> loginStep2(String token, int locale,
                                                int type);

    /**
     * key_v is passed alongside the request body. emailRegist and activeEmail take it the same
     * way.
     */
    g<BaseResp<LoginBean.LoginResp>> phoneRegist(String key_v, PhoneRegistReq req);

    g<BaseResp<LoginBean.LoginResp>> emailRegist(String key_v, EmailRegistReq req);

    g<BaseResp<CaptchaResp>> getCaptcha();

    g<BaseResp<IPCheckResp>> checkIP();

    g<BaseResp<CheckVersionResp>> checkVersion(CheckVersionReq req);

    g<BaseResp<MarketSentimentResp>> getMarketSentiment(MarketSentimentReq req);

    g<BaseResp<CountriesResp>> getCountries();

    /**
     * The response is not wrapped in BaseResp, so handling written around the BaseResp envelope
     * does not apply to it.
     */
    g<ExchangeRateResp> requestExchangeRate();

    g<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate();

    /**
     * This call is also unwrapped, like requestExchangeRate. userId is a long, set between two
     * ints of the same kind as the other int parameters.
     */
    g<ResendEmailResp> resendEmail(int fromPlatform, long userId,
                                   int type);

    /**
     * Step 1 and step 2 each take a token and their own request type. The responses are separate
     * types, so step 2 gets no data from step 1 through this interface.
     */
    g<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>> resetLoginPwd1Step(String token, ResetLoginPwdBean.ResetLoginPwd1Req req);

    g<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>> resetLoginPwd2Step(String token, ResetLoginPwdBean.ResetLoginPwd2Req req);

    g<BaseResp<Void>> logout();

    g<BaseResp<BalanceBean.Resp>> loadBalance(String coin);

    g<BaseResp<WalletResp>> loadWalletBalance(int currencyId);

    g<BaseResp<ArrayList<TransferTypeBean>>> loadTransferTarget();

    /**
     * The payload is a boxed Integer. Unboxing it without a null check throws if the data field is
     * absent.
     */
    g<BaseResp<Integer>> getAgreement();

    g<BaseResp<Void>> sendAgreeStrategy();

    g<BaseResp<LoginResp.UserInfo>> loadUserInfo();

    /**
     * Takes FutureTradeLimitReq. The V2 variant below takes FutureTradeReq; both return
     * BaseFuturesTradeRes, but their requests differ in type.
     */
    g<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTrade(
            FuturesTradeRequest.FutureTradeLimitReq limitTradeReq);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTradeV2(
            FuturesTradeRequest.FutureTradeReq limitTradeReq);
    g<BaseResp<BaseFuturesTradeRes>> sendFuturesTradePlan(
            TradePlanRequest.TradePlanReq tradePlanReq);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTrack(
            TradeTrackRequest.TradeTrackReq tradeTrackReq);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeIce(
            TradeIceRequest.TradeIceReq tradeIceReq);

    g<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTwap(
            TradeInitiativeRequest.TradeInitiativeReq initiativeReq);

    g<BaseResp<BlastOrdersRequest.BlastOrderRes>> getBlastingOrder(
            BlastOrdersRequest.BlastOrderReq req);

    g<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>> loadFuturesOrders(
            FutureGetOrderRequest.FutureGetOrderReq req);

    g<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>> doFutureSwitch(
            FutureSwitchPositionRequest.FutureSwitchPositionReq req);

    /**
     * Deprecated. loadFutureHolding still compiles but is marked for removal from use.
     */
    @Deprecated
    g<BaseResp<FutureHoldingRequest.FutureHoldingRes>> loadFutureHolding(
            FutureHoldingRequest.FutureHoldingReq req);

    g<BaseResp<ArrayList<AllFutureSymbolBean>>> getAllFuturesSymbol();

    g<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>> getFutureBillTypes();

    g<BaseResp<FutureBillListBean.Resp>> getFutureBills(FutureBillListBean.Req req);
    g<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>> getDeliveryTimer(FutureDeliveryTimerRequest.FutureDeliveryTimerReq req);
    g<BaseResp<DeliverHistoryBean.DeliverHistoryResp>> loadDeliverHistory(
            DeliverHistoryBean.DeliverHistoryReq req);

    g<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>> loadFutureUserInfo(String symbol);

    g<BaseResp<TotalAssetResp>> requestTotalAsset(TotalAssetReq body);

    g<BaseResp<HomeCommonResp>> requestHomeCommon();

    g<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker();

    /**
     * Same signature and response type as requestHomeIndexTicker. Only the method chosen tells the
     * two requests apart.
     */
    g<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2();

    g<BaseResp<Void>> setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq unitReq);

    g<BaseResp<Void>> saveAutoMarginSetting(FutureAutoConvertRequest.FutureAutoConvertReq req);

    g<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>> confirmFutures();

    /**
     * Not the same call as cancelAllOrders below. Request and response types differ, so the two
     * cannot be substituted for each other despite the similar names.
     */
    g<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>> cancelOrderAll(FutureCancelOrderAllRequest.FutureCancelOrderAllReq req);

    /**
     * Takes CancelAllFuturesOrderReq, not the FutureCancelOrderAllReq used by cancelOrderAll.
     */
    g<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> cancelAllOrders(CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq req);

    g<BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>> getFuturesTicker4Quote();


    /**
     * orderId is passed separately from the request body, so it has to be supplied even when req
     * is built.
     */
    g<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> cancelFutureOrder(String orderId, FutureCancelOrderRequest.FutureCancelOrderReq req);

    g<BaseResp<FutureOverviewRequest.FutureOverviewRes>> getFutureOverview(FutureOverviewRequest.FutureOverviewReq req);

    g<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>> getFutureIceOrder(FutureGetIceOrderRequest.FutureGetIceOrderReq req);

    g<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>> getFutureTwapOrder(FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq req);

    g<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>> getFutureTrackOrder(FutureGetTrackOrderRequest.FutureGetTrackOrderReq req);

    g<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>> getFuturePlanOrder(FutureGetPlanOrderRequest.FutureGetPlanOrderReq req);

    g<BaseResp<FutureTickerBean.FutureTickerResp>> getFuturesTicker(FutureTickerBean.FutureTickerReq req);

    g<BaseResp<FutureDealAllRequest.FutureDealAllRes>> doMarketCloseAll(FutureDealAllRequest.FutureDealAllReq req);

    /**
     * email, token and the two client type strings are all Strings, so argument order is not
     * checked by the compiler.
     */
    g<BaseResp<Void>> bindEmail(String email, String token,
                                String clientType, String clientType2);

    g<BaseResp<SecurityBean.Behavior>> preBindEmail();

    g<BaseResp<InilRechargeLegalResp>> inilLegalDepositInfo(InilRechargeLegalReq req);

    g<BaseResp<AssetAddBankResp>> inilAddBank(AssetAddBankReq req);

    g<BaseResp<AssetLegalRechargeResp>> inilLegalRecharge(AssetLegalRechargeReq req);

    g<BaseResp<AssetLegalWithdrawResp>> inilLegalWithdraw(AssetLegalWithdrawReq req);

    g<BaseResp<InilWithdrawLegalResp>> inilLegalWithdrawInfo(InilWithdrawLegalReq req);

    g<BaseResp<RechargeOrdersConfirmResp>> getRechargeOrderInfo(String businessId);

    g<BaseResp<WithdrawOrdersConfirmResp>> getWithDrawOrderInfo(String businessId);

    g<BaseResp<Void>> modifyPwd(AssetBean.AdminPwdReq req);

    /**
     * countryId is an int, followed by four Strings whose order the compiler cannot check.
     */
    g<BaseResp<Void>> bindPhone(int countryId, String phone,
                                String smsCode, String checkCode,
                                String codeVerifyWay);

    g<BaseResp<SecurityBean.Behavior>> preBindPhone();

    /**
     * verifyForm and codeVerifyWay are both Strings here. The same pair appears in
     * loginGoogleSwitch and phoneSwitch.
     */
    g<BaseResp<Void>> googleSwitch(String verifyForm,
                                   String codeVerifyWay);

    g<BaseResp<Void>> loginGoogleSwitch(String verifyForm,
                                        String codeVerifyWay);

    g<BaseResp<CodeVerifyResp>> googleSwitchGo();

    g<BaseResp<CodeVerifyResp>> loginGoogleSwitchGo();

    g<BaseResp<Void>> sendEmailAuthcodeBeforeLogin(int type,
                                                   String account);

    /**
     * The fourth argument is jyPass before login. The after-login variant takes checkCode in the
     * same position, so the two calls are not interchangeable.
     */
    g<BaseResp<Void>> sendSmsAuthcodeBeforeLogin(int type,
                                                 int countryId,
                                                 String phone,
                                                 String jyPass);

    /**
     * This has the same shape as the before-login SMS call, but the fourth String is checkCode,
     * not jyPass.
     */
    g<BaseResp<Void>> sendSmsAuthcodeAfterLogin(int type,
                                                int countryId,
                                                String phone,
                                                String checkCode);

    g<BaseResp<Void>> sendEmailAuthcodeAfterLogin(int type,
                                                  String account);

    /**
     * Here codeVerifyWay is an int, while googleSwitch, loginGoogleSwitch and phoneSwitch take it
     * as a String. Callers must convert per method, because the same value cannot be passed
     * unchanged to both kinds.
     */
    g<BaseResp<Void>> checkLoginPass(String pass,
                                     String verifyForm,
                                     int codeVerifyWay);

    g<BaseResp<SecurityBean.Behavior>> preAddTradePwd();

    g<BaseResp<SecurityBean.Behavior>> preModifyTradePwd();

    /**
     * Five String parameters in a row: keep the order password, confirmation, phone-or-email code,
     * email code, Google code.
     */
    g<BaseResp<Void>> addTradePwd(String jyPassword,
                                  String confirmPwd,
                                  String phoneOrEmailCode,
                                  String emailCheckCode,
                                  String googleCheckCode);

    /**
     * locale is a String here and in modifyEmailVerify, but an int in loginStep2,
     * sendEailCode4Withdraw and sendMsg4Withdraw. Seven String parameters in a row means a swapped
     * pair still compiles, so match each argument to its name.
     */
    g<BaseResp<Void>> modifyTradePwd(String oldPass, String newPass,
                                     String confirmPass,
                                     String smsCode,
                                     String emailCode,
                                     String googleCode,
                                     String locale);

    g<BaseResp<Void>> modifyEmailVerify(String locale);

    g<BaseResp<Void>> phoneSwitch(String verifyForm,
                                  String codeVerifyWay);

    g<BaseResp<CodeVerifyResp>> phoneSwitchGo();

    g<BaseResp<GoogleKeyResp>> loadGoogleKey();

    g<BaseResp<Void>> bindGoogleAuth(GoogleAuthReq req);

    g<BaseResp<Void>> resetGoogleAuth(GoogleAuthReq req);

    g<BaseResp<Void>> modifyLoginPass(ModifyPassReq req);

    g<BaseResp<Void>> modifyAssetsPass(ModifyPassReq req);

    g<BaseResp<CodeVerifyResp>> modifyLoginPassGo();

    g<BaseResp<CodeVerifyResp>> modifyAssetsPassGo();

    g<BaseResp<Void>> addAssetsPass(AddTradePassReq req);

    g<BaseResp<CodeVerifyResp>> addAssetsPassGo();

    g<BaseResp<CodeVerifyResp>> addPhoneGo();

    g<BaseResp<Void>> updatePhone(UpdatePhoneReq req);

    g<BaseResp<CodeVerifyResp>> updatePhoneGo();

    g<BaseResp<CodeVerifyResp>> tradeFrequencyGo();

    g<BaseResp<Void>> tradePassFrequency(TradePassFrequencyReq req);

    g<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq req);

    // 账单
    g<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList();

    g<BaseResp<GetBillListBean.BillListResp>> getSpotBills(GetBillListBean.BillListReq req);

    g<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getWalletTypeList();

    g<BaseResp<WalletBillResp>> getWalletBills(WalletBillReq req);

    g<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType();

    g<BaseResp<MarginBillsResp>> getLeverageBills(MarginBillsReq req);

    g<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getRechargeHistoryList(LegalHistoryReq req);

    g<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getWithDrawHistoryList(LegalHistoryReq req);

    g<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList();

    g<BaseResp<CoinIndexBean>> loadNormalCoinIndexList();

    g<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadCoinPairPriceRemind(
            PriceRemindBean.UploadPriceRemindReq uploadPriceRemindReq);

    g<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>> loadPriceRemindPriceList(
            PriceRemindBean.DownloadCoinPairPriceReq downloadPriceRemindReq);

    g<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadFuturePriceRemind(
            PriceRemindBean.UploadPriceRemindReq uploadPriceRemindReq);

    g<BaseResp<FuturesIndexResp>> loadFuturesIndex(String coin);


    g<BaseResp<CoinPairsBean.CoinPairsResp>> loadCoinPairs();

    // 杠杆
    g<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String symbol);

    /**
     * Takes only a page size, with no symbol. loadSingleBalance is the per-symbol call.
     */
    g<BaseResp<ArrayList<LeverageResp>>> loadLeverageBalance(int pageSize);

    g<BaseResp<GetFavoriteResp>> loadCollect(GetFavoriteReq params);

    g<BaseResp<ArrayList<FavoriteResp>>> sendFavorite(FavoriteReq params);

    g<BaseResp<TopResp>> setFavoriteTop(TopReq params);

    /**
     * The payload is a boxed Boolean, so test it for null before using it as a primitive.
     */
    g<BaseResp<Boolean>> loadJudgeTradePasswd();

    g<BaseResp<BorrowHistoryResp>> loadBorrowHistory(BorrowHistoryReq params);

    g<BaseResp<CoinDesc>> getCoinDesc(String symbol);

    // =============================================asset================================================================
    g<BaseResp<SupportCurrencyOtherNew>> loadSupportCurrency(int cointTarget, int defaultWallet,
                                                            boolean allowDeposit, boolean leverTarget);

    g<BaseResp<CanUseBalanceBean.CanUseBalanceResp>> getCanUseBalance(CanUseBalanceBean.CanUseBalanceReq req);

    /**
     * is_inner is a boolean while isFaPiao is an int, so these two flags are passed in different
     * forms.
     */
    g<BaseResp<AssetBean.WithdrawInfoResp>> getWithdrawInfo(int currencyId, long withdrawId, boolean is_inner, int isFaPiao);

    /**
     * Uses the same currencyId and is_inner pair as getWithdrawInfo, but without withdrawId.
     */
    g<BaseResp<AssetBean.WithdrawTargetResp>> getWithdrawTarget(int currencyId, boolean is_inner);

    g<BaseResp<AssetBean.WithdrawVerifyRes>> withdrawVerify(AssetBean.WithdrawVerifyReq req);

    g<BaseResp<WithdrawFeeResp>> withdrawComputeFee(WithdrawFeeReq feeReq);

    g<BaseResp<Void>> doTransfer(AssetBean.FutureDevolveMoneyReq req);

    /**
     * type and locale are both ints.
     */
    g<BaseResp<Void>> sendEailCode4Withdraw(int type,
                                            int locale);
    g<BaseResp<Void>> sentMsgCodeNew(RegisterBean.SendMsgCodeReqNew req);

    /**
     * countryId and locale are both ints, after type, so their order matters.
     */
    g<BaseResp<Void>> sendMsg4Withdraw(int type,
                                       int countryId,
                                       int locale);

    g<BaseResp<Void>> addWithdrawAddress(AssetBean.WithdrawAddressReq req);

    g<BaseResp<AssetBean.RechargeAddressResp>> getRechargeAddress(int currencyId);



    g<BaseResp<AssetBean.RechargeHisResp>> getRechargeHis(int currencyId);

    g<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(int currencyId);

    /**
     * This overload adds type. The single-argument getWithdrawAddress above sends no type at all.
     */
    g<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(int currencyId, int type);

    g<BaseResp<AssetBean.WithdrawHisResp>> getWithdrawHis(int currencyId);

    g<BaseResp<AssetBean.WithdrawConResp>> checkUserPermission();

    g<BaseResp<Void>> doWithdraw(AssetBean.WithdrawReq req);

    g<BaseResp<AssetBean.WithdrawAddressSubmitRes>> doSubmitWithDraw(AssetBean.WithdrawAddressSubmitReq req);

    /**
     * Cancels by a String orderId. cancelWithdraw below takes a WithdrawCancelReq instead, and the
     * two are not overloads of each other.
     */
    g<BaseResp<Void>> cancelWithdrawOrder(String orderId);

    g<BaseResp<Void>> cancelWithdraw(WithdrawCancelReq req);

    /**
     * The address id is a long, unlike the int currencyId used by the other withdraw-address
     * calls.
     */
    g<BaseResp<Void>> deleteWithdrawAddress(long id);

    g<BaseResp<Void>> activeEmail(String key_v);

    /**
     * key, platform and currentVersion are all Strings, passed in this order.
     */
    g<BaseResp<WeexConfigResp>> loadWeexConfig(String key,
                                               String platform,
                                               String currentVersion);

    g<BaseResp<IndexKLineBean.Res>> indexKline(IndexKLineBean.Req req);

    g<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbol);

    g<BaseResp<HomeBean.TipResp>> loadHomeTip();

    g<BaseResp<HomeBean.ActionResp>> loadHomeSwitch();

    /**
     * location is an int chosen by the caller. There is no default.
     */
    g<BaseResp<HomeBean.BannerResp>> loadHomeBanner(int location);
}
