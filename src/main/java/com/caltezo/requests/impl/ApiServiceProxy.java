/*
 * Implements the service interface by turning each call into one request description built with
 * RequestBuilder from the shared ApiRequest held in mConfig. Each method makes a fresh params map
 * and a fresh body map, puts its arguments into one of them, then sets a path, a numeric method
 * code and a numeric body-type code, and calls observe with the expected response type, returning
 * the resulting Flowable. Scalar arguments go in under named keys, whole request objects go into a
 * map as one entry, and path placeholders such as {type} are paired with params keys of the same
 * name. The class keeps no state between calls apart from the configuration, so it imposes no call
 * order; any sequence, such as a first and second login step, is up to callers and the server.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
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
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.ws.BaseLegalHistoryData;
import com.caltezo.biz.net.ws.LegalHistoryReq;
import com.caltezo.biz.net.ws.LegalHistoryResp;
import com.caltezo.biz.net.ws.RechargeOrdersConfirmResp;
import com.caltezo.biz.net.ws.WithdrawOrdersConfirmResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every method is a thin adapter with the same shape, so a change to one usually applies to its
 * neighbours. Most methods pass an anonymous TypeReference so observe gets the full generic
 * response type, such as BaseResp<ArrayList<Currency>>. resendEmail and requestExchangeRate
 * instead pass a plain Class, so their reply is read as that type with no BaseResp wrapper.
 */
public class ApiServiceProxy implements ApiService {

    /**
     * Shared by every RequestBuilder.create call in this class. It is final and assigned only in
     * the constructor, so all requests from one proxy instance are built from the same ApiRequest.
     */
    private final ApiRequest mConfig;

    /**
     * No null check is made, so whatever is passed is what each later create call receives.
     */
    public ApiServiceProxy(ApiRequest mConfig) {
        this.mConfig = mConfig;
    }

    /**
     * Both maps stay empty, yet they are still built and passed so that observe always receives
     * the same two-map argument list. The empty braces after the TypeReference create an anonymous
     * subclass, which keeps the generic argument ArrayList<Currency> available at runtime despite
     * erasure; a plain Class literal cannot carry it.
     */
    @Override
    public Flowable<BaseResp<ArrayList<Currency>>> getCurrencies() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/currencies/all").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<Currency>>>() {
                }, params, body);
    }

    /**
     * Same empty-map pattern as getCurrencies. The target type is the nested
     * CoinPairsBean.CoinPairsResp, so the fields of that nested class decide what the reply is
     * mapped into.
     */
    @Override
    public Flowable<BaseResp<CoinPairsBean.CoinPairsResp>> loadCoinPairs() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/markets/products").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CoinPairsBean.CoinPairsResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<KLineBean.Resp>> kline(KLineBean.Req req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // The whole KLineBean.Req is stored as one body entry under an empty key rather than field
        // by field. Adding a field to the request class therefore needs no change here, and how
        // that entry is expanded into the outgoing body is left to RequestBuilder.
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/markets/kline").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<KLineBean.Resp>>() {
                }, params, body);
    }

    /**
     * Shares its path and response type with loadTickers further down. This variant sends only the
     * symbol string in the body, under the key symbol, while loadTickers sends a whole
     * TickerBean.Req.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadTicker(String symbol) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("symbol", symbol);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/markets/tickers").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<TickerBean.Resp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<BalanceBean.Resp>> loadBalance(String symbol) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // symbol goes into body, whereas loadIndexTicker and loadFuturesIndex put their symbol
        // into params. Moving the value to the other map changes which part of the request it
        // travels in.
        body.put("symbol", symbol);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/accounts/user-currency-asset").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<BalanceBean.Resp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<AssetBean.RechargeAddressResp>> getRechargeAddress(int currencyId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // currencyId goes into params and body stays empty. getRechargeHis, getWithdrawAddress and
        // getWithdrawHis send the same key in the same map against their own paths.
        params.put("currencyId", currencyId);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/deposit").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.RechargeAddressResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<AssetBean.RechargeHisResp>> getRechargeHis(int currencyId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("currencyId", currencyId);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/deposit/list").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.RechargeHisResp>>() {
                }, params, body);
    }

    /**
     * Builds params with some keys left out on purpose, so the server sees a different key set
     * depending on the arguments. currencyId and isAddress are always present, and isAddress goes
     * in as the boolean itself whether true or false.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawInfoResp>> getWithdrawInfo(int currencyId, long addressId, boolean isAddress, int targetType) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("currencyId", currencyId);
        // An addressId of 0 is treated as "no address" and the key is left out, so 0 can never be
        // sent as an id. Any other value, negative ones included, is sent as is.
        if (addressId != 0) {
            params.put("addressId", addressId);
        }
        params.put("isAddress", isAddress);
        // The condition reduces to isAddress || targetType != -1. With isAddress false and
        // targetType -1 the key is omitted; with isAddress true it is sent even when it is -1;
        // with isAddress false and targetType 2 it is sent as 2.
        if (isAddress || (!isAddress && targetType != -1)) {
            params.put("targetType", targetType);
        }
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.WithdrawInfoResp>>() {
                }, params, body);
    }

    /**
     * Overloaded with the two-argument form below, which adds a type key and uses the
     * address-by-type path. This one-argument form uses the same path as addWithdrawAddress, and
     * the two calls differ only in their method and body-type codes and in which map carries the
     * data.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(int currencyId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("currencyId", currencyId);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/address").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.WithdrawAddressResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<AssetBean.WithdrawAddressResp>> getWithdrawAddress(int currencyId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("currencyId", currencyId);
        params.put("type", type);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/address-by-type").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.WithdrawAddressResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<AssetBean.WithdrawTargetResp>> getWithdrawTarget(int currencyId, boolean ignoreAddress) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Both keys are always sent. ignoreAddress is put in as a Boolean, and its text form on
        // the wire is up to RequestBuilder.
        params.put("currencyId", currencyId);
        params.put("ignoreAddress", ignoreAddress);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/target").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.WithdrawTargetResp>>() {
                }, params, body);
    }

    /**
     * No arguments, so both maps are empty. The permission result comes back as
     * AssetBean.WithdrawConResp inside BaseResp.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawConResp>> checkUserPermission() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/user-check").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.WithdrawConResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<AssetBean.WithdrawHisResp>> getWithdrawHis(int currencyId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("currencyId", currencyId);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/list").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.WithdrawHisResp>>() {
                }, params, body);
    }

    /**
     * One of the two methods that pass a plain Class to observe, so the reply is read straight
     * into ResendEmailResp with no BaseResp wrapper. All three arguments go into the body, and
     * body type 2 is set, unlike the neighbouring withdraw lookups, which use body type 1.
     */
    @Override
    public Flowable<ResendEmailResp> resendEmail(int currencyId, long id, int type) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("currencyId", currencyId);
        body.put("id", id);
        body.put("type", type);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/withdraw-address/resend-email").setMethod(2).setBodyType(2)
                .observe(ResendEmailResp.class, params, body);
    }

    /**
     * Same path as getWithdrawAddress(int), but with method code 1, body type 2 and the request
     * object in the body. Only those codes and the payload tell the two calls apart, so changing a
     * code here can turn this call into the other one.
     */
    @Override
    public Flowable<BaseResp<Void>> addWithdrawAddress(AssetBean.WithdrawAddressReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/address").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Submits the request object to the submit path with method code 1 and body type 2. The reply
     * carries AssetBean.WithdrawAddressSubmitRes, unlike doWithdraw, whose reply carries Void.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawAddressSubmitRes>> doSubmitWithDraw(AssetBean.WithdrawAddressSubmitReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/submit").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<AssetBean.WithdrawAddressSubmitRes>>() {
                }, params, body);
    }

    /**
     * /v2/asset/withdraw is also the path of getWithdrawInfo. Here it is paired with method code
     * 1, body type 2 and a request object in the body, while getWithdrawInfo uses code 2, body
     * type 1 and params.
     */
    @Override
    public Flowable<BaseResp<Void>> doWithdraw(AssetBean.WithdrawReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * The request object goes into the body even though this call uses method code 2 with body
     * type 1, a pairing that elsewhere usually carries params. Where the object ends up on the
     * wire depends on how RequestBuilder handles that pairing.
     */
    @Override
    public Flowable<BaseResp<AssetBean.WithdrawVerifyRes>> withdrawVerify(AssetBean.WithdrawVerifyReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/address-verify").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetBean.WithdrawVerifyRes>>() {
                }, params, body);
    }

    /**
     * The one method in this class that sets method code 4. The address id travels in params and
     * no body entry is set.
     */
    @Override
    public Flowable<BaseResp<Void>> deleteWithdrawAddress(long addressId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("addressId", addressId);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/delete-address").setMethod(4).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Sends the WithdrawCancelReq in the body with method code 1 but body type 1.
     * cancelWithdrawOrder, further down, cancels through a different path with body type 2 and a
     * params entry.
     */
    @Override
    public Flowable<BaseResp<Void>> cancelWithdraw(WithdrawCancelReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/cancel").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * All three flags are ints rather than booleans. Callers must pass the numeric values the
     * server expects, because this method forwards them unchanged in params.
     */
    @Override
    public Flowable<BaseResp<Void>> sendMsg4Withdraw(int currencyId, int isWithdrawal, int isVoice) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("currencyId", currencyId);
        params.put("isWithdrawal", isWithdrawal);
        params.put("isVoice", isVoice);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/sendMsg").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> sendEailCode4Withdraw(int currencyId, int isWithdrawal) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("currencyId", currencyId);
        params.put("isWithdrawal", isWithdrawal);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/withdraw/sendEmailCode").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Although it belongs to the asset calls by its request type, this call goes to a futures
     * trade path, with method code 1, body type 2 and the request object in the body.
     */
    @Override
    public Flowable<BaseResp<Void>> doTransfer(AssetBean.FutureDevolveMoneyReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/devolveFutureMoney").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * No arguments. The reply type HomeBean.ActionResp is shared with no other call here, so only
     * this method depends on that class's layout.
     */
    @Override
    public Flowable<BaseResp<HomeBean.ActionResp>> loadHomeSwitch() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/require/function/switch").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<HomeBean.ActionResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<HomeBean.BannerResp>> loadHomeBanner(int type) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // type is put in params under the same name as the {type} placeholder in the path. Keep
        // the key and the placeholder spelled alike, or the value no longer lines up with its
        // slot.
        params.put("type", type);
        return RequestBuilder.create(mConfig).setUrl("/v2/require/advertisements/{type}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<HomeBean.BannerResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<HomeBean.TipResp>> loadHomeTip() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/require/announcements").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<HomeBean.TipResp>>() {
                }, params, body);
    }

    /**
     * Parameterless list fetch. loadNormalCoinIndexList below follows the same shape but targets a
     * different path and response type.
     */
    @Override
    public Flowable<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/markets/currencies").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CoinSelectBean.OtherResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CoinIndexBean>> loadNormalCoinIndexList() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/market/OK/index/list").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CoinIndexBean>>() {
                }, params, body);
    }

    /**
     * Returns the same element type, GetBillTypeBean.BillTypeListBean, as getWalletTypeList and
     * getLeverageBillType; the three differ only in path. A change to that bean class affects all
     * three lists at once.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/bills/types").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getWalletTypeList() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/bill-types").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>() {
                }, params, body);
    }

    /**
     * Uses method code 1 with no arguments at all, so both maps are empty even though the code
     * differs from the other parameterless list fetches near it.
     */
    @Override
    public Flowable<BaseResp<ArrayList<AllFutureSymbolBean>>> getAllFuturesSymbol() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/allSymbol").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<AllFutureSymbolBean>>>() {
                }, params, body);
    }

    /**
     * Spot bills use method code 1 with body type 1, while getWalletBills below uses method code 2
     * for its request object. The codes are not uniform across the bill calls, so copy them per
     * method, not from a neighbour.
     */
    @Override
    public Flowable<BaseResp<GetBillListBean.BillListResp>> getSpotBills(GetBillListBean.BillListReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/bills/bills").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<GetBillListBean.BillListResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<WalletBillResp>> getWalletBills(WalletBillReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/bills").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<WalletBillResp>>() {
                }, params, body);
    }

    /**
     * Futures bills use method code 2 with body type 2 and the request object in the body.
     * getFutureBillTypes right after keeps method code 2 but switches back to body type 1.
     */
    @Override
    public Flowable<BaseResp<FutureBillListBean.Resp>> getFutureBills(FutureBillListBean.Req req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/futurebills").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureBillListBean.Resp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>> getFutureBillTypes() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/futurebillTypes").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>>() {
                }, params, body);
    }

    /**
     * Fetches the quote symbol list. loadQuotesInternationalSymbol later returns the same
     * ArrayList<MarketBean.MSymbol> type from a different path.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesSymbol() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/markets/contract-quote").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<MarketBean.MSymbol>>>() {
                }, params, body);
    }

    /**
     * Sends the whole TickerBean.Req to the tickers path also used by loadTicker. Whichever fields
     * the request object serialises are what the server sees.
     */
    @Override
    public Flowable<BaseResp<TickerBean.Resp>> loadTickers(TickerBean.Req req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/markets/tickers").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<TickerBean.Resp>>() {
                }, params, body);
    }

    /**
     * The one method here that sets method code 3. The request object goes into the body with body
     * type 2.
     */
    @Override
    public Flowable<BaseResp<Void>> modifyPwd(AssetBean.AdminPwdReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/config/modifyPwd").setMethod(3).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * No arguments. The reply carries IPCheckResp, and any decision based on it is left to the
     * caller.
     */
    @Override
    public Flowable<BaseResp<IPCheckResp>> checkIP() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/support/compliance/ip-audit/forbidden").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<IPCheckResp>>() {
                }, params, body);
    }

    /**
     * Loads the list of prices for alerts. The request object goes in the body with method code 2
     * and body type 1.
     */
    @Override
    public Flowable<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>> loadPriceRemindPriceList(PriceRemindBean.DownloadCoinPairPriceReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/markets/alert-tickers").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>>() {
                }, params, body);
    }

    /**
     * Spot and futures alert uploads share UploadPriceRemindReq and UploadPriceRemindResp and
     * differ only in path. The same request object can be sent to either market by choosing the
     * method.
     */
    @Override
    public Flowable<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadCoinPairPriceRemind(PriceRemindBean.UploadPriceRemindReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/alert/setting-price").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<PriceRemindBean.UploadPriceRemindResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<PriceRemindBean.UploadPriceRemindResp>> uploadFuturePriceRemind(PriceRemindBean.UploadPriceRemindReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/setPriceAlert").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<PriceRemindBean.UploadPriceRemindResp>>() {
                }, params, body);
    }

    /**
     * Like most futures calls in this class, uses method code 1 with body type 2 and sends the
     * request object in the body. The reply is a list of FuturesCoinItem.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FuturesCoinItem>>> loadFuturesCoins(FuturesCoinListReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/futuresCoin").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<ArrayList<FuturesCoinItem>>>() {
                }, params, body);
    }

    /**
     * Order listing for futures. The FutureGetOrderReq is sent whole, so any filter fields it
     * carries reach the server without changes here.
     */
    @Override
    public Flowable<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>> loadFuturesOrders(FutureGetOrderRequest.FutureGetOrderReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/listOrder").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>>() {
                }, params, body);
    }

    /**
     * Both this method and sendFuturesLimitTradeV2 send to the same path with the same codes; only
     * the request class differs, FutureTradeLimitReq here and FutureTradeReq there. The server
     * receives whatever fields the chosen class serialises.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/trade").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, params, body);
    }

    /**
     * Second entry point for the same trade path. Keep both methods' codes in step if the path's
     * method or body type changes.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesLimitTradeV2(FuturesTradeRequest.FutureTradeReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/trade").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, params, body);
    }

    /**
     * The strategy orders (track, plan, the initiative order, ice) each post their own request
     * type to their own path under /v2/futures/strategy, all with method code 1 and body type 2,
     * and all return BaseFuturesTradeRes.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTrack(TradeTrackRequest.TradeTrackReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/tradeTrack").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradePlan(TradePlanRequest.TradePlanReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/tradePlan").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, params, body);
    }

    /**
     * The method name and the request type and path use different words. When tracing what the
     * server does, follow the tradeInitiative path and the TradeInitiativeReq fields.
     */
    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeTwap(TradeInitiativeRequest.TradeInitiativeReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/tradeInitiative").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<BaseFuturesTradeRes>> sendFuturesTradeIce(TradeIceRequest.TradeIceReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/tradeIce").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BaseFuturesTradeRes>>() {
                }, params, body);
    }

    /**
     * Sends to cancelBatch. cancelOrderAll, further down, sends to a different path with its own
     * request and reply types, so the two are not interchangeable.
     */
    @Override
    public Flowable<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>> cancelAllOrders(CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/cancelBatch").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>>() {
                }, params, body);
    }

    /**
     * Futures tickers are fetched with method code 1 and the request object in the body.
     * getFuturesTicker4Quote below fetches a list with method code 2 and no arguments.
     */
    @Override
    public Flowable<BaseResp<FutureTickerBean.FutureTickerResp>> getFuturesTicker(FutureTickerBean.FutureTickerReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/tickers").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureTickerBean.FutureTickerResp>>() {
                }, params, body);
    }

    /**
     * Uses body type 2 with both maps empty. The reply is a list of
     * FutureTickerBean.FutureTicker4Quote entries.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>> getFuturesTicker4Quote() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/ticker/all").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FutureTickerBean.TickerIndex>> loadIndexTicker(String symbol) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // symbol goes into params here, unlike loadTicker and loadBalance, which put theirs in the
        // body.
        params.put("symbol", symbol);
        return RequestBuilder.create(mConfig).setUrl("/v2/market/index/ticker").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<FutureTickerBean.TickerIndex>>() {
                }, params, body);
    }

    /**
     * Delivery history is sent as a request object in the body with the usual futures codes.
     */
    @Override
    public Flowable<BaseResp<DeliverHistoryBean.DeliverHistoryResp>> loadDeliverHistory(DeliverHistoryBean.DeliverHistoryReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/futuresDelivery").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<DeliverHistoryBean.DeliverHistoryResp>>() {
                }, params, body);
    }

    /**
     * Holding query with the request object in the body. loadNewFuturesHolding, near the end,
     * fetches holdings for one symbol through params and a query placeholder instead.
     */
    @Override
    public Flowable<BaseResp<FutureHoldingRequest.FutureHoldingRes>> loadFutureHolding(FutureHoldingRequest.FutureHoldingReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/holding").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureHoldingRequest.FutureHoldingRes>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>> loadFutureUserInfo(String symbol) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // An empty symbol leaves the body empty, so no symbol key is sent at all. A null symbol is
        // not equal to "", so it passes this check and is put in as a null value.
        if (!"".equals(symbol)) {
            body.put("symbol", symbol);
        }
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/userInfo").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>() {
                }, params, body);
    }

    /**
     * Saves the auto-margin setting. The reply carries no payload, so success or failure is only
     * visible through BaseResp and the Flowable.
     */
    @Override
    public Flowable<BaseResp<Void>> saveAutoMarginSetting(FutureAutoConvertRequest.FutureAutoConvertReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/autoConvert").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Overview query with the usual futures codes. The reply type is nested inside
     * FutureOverviewRequest, next to its request type.
     */
    @Override
    public Flowable<BaseResp<FutureOverviewRequest.FutureOverviewRes>> getFutureOverview(FutureOverviewRequest.FutureOverviewReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/futuresOverview").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureOverviewRequest.FutureOverviewRes>>() {
                }, params, body);
    }

    /**
     * Queries the blasting orders with the request object in the body and method code 1.
     */
    @Override
    public Flowable<BaseResp<BlastOrdersRequest.BlastOrderRes>> getBlastingOrder(BlastOrdersRequest.BlastOrderReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/blastingOrders").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<BlastOrdersRequest.BlastOrderRes>>() {
                }, params, body);
    }

    /**
     * Sends the currency-and-unit setting. The reply carries Void, so callers read only the
     * BaseResp status.
     */
    @Override
    public Flowable<BaseResp<Void>> setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/currencyAndUnitSetting").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * addFixedBond and manualCoverCostBond follow the same pattern, each with its own nested
     * request and reply types under the futures trade path.
     */
    @Override
    public Flowable<BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>> addFixedBond(FutureAddFixedBondRequest.FutureAddFixedBondReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/addFixedBond").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>> manualCoverCostBond(FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/manualCoverCostBond").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>>() {
                }, params, body);
    }

    /**
     * Closes positions at market through futuresDealAll. The request object decides what is
     * closed; this method adds nothing to it.
     */
    @Override
    public Flowable<BaseResp<FutureDealAllRequest.FutureDealAllRes>> doMarketCloseAll(FutureDealAllRequest.FutureDealAllReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/futuresDealAll").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureDealAllRequest.FutureDealAllRes>>() {
                }, params, body);
    }

    /**
     * Switches positions using the request object as given, with method code 1 and body type 2.
     */
    @Override
    public Flowable<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>> doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/switchPosition").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>>() {
                }, params, body);
    }

    /**
     * Fetches the delivery timer for what the request describes. Despite being a read, it uses
     * method code 1 like the other futures market calls here.
     */
    @Override
    public Flowable<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>> getDeliveryTimer(FutureDeliveryTimerRequest.FutureDeliveryTimerReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/deliveryTimer").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>>() {
                }, params, body);
    }

    /**
     * Sends with method code 1 and no arguments, so both maps are empty. The reply type
     * ConfirmFutureRes is nested in ConfirmFutureRequest.
     */
    @Override
    public Flowable<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>> confirmFutures() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/confirmFutures").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>>() {
                }, params, body);
    }

    /**
     * Also sends with method code 1 and no arguments. The reply carries Void, so only the BaseResp
     * status tells the caller the outcome.
     */
    @Override
    public Flowable<BaseResp<Void>> sendAgreeStrategy() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/agreeStrategy").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>> cancelFutureOrder(String type, FutureCancelOrderRequest.FutureCancelOrderReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // type fills the {type} placeholder that forms the whole tail of the path, so the caller's
        // string chooses the endpoint under /v2/futures/. For example, a type of "x" gives
        // /v2/futures/x. The request object still goes in the body.
        params.put("type", type);
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/{type}").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>() {
                }, params, body);
    }

    /**
     * The four strategy listings (plan, ice, track, initiative) mirror the four strategy
     * submissions above; each sends its own request object to a list path and reads its own nested
     * result type.
     */
    @Override
    public Flowable<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>> getFuturePlanOrder(FutureGetPlanOrderRequest.FutureGetPlanOrderReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/listPlan").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>> getFutureIceOrder(FutureGetIceOrderRequest.FutureGetIceOrderReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/listIce").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>> getFutureTrackOrder(FutureGetTrackOrderRequest.FutureGetTrackOrderReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/listTrack").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>> getFutureTwapOrder(FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/strategy/listInitiative").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>>() {
                }, params, body);
    }

    /**
     * Depth data is fetched with method code 1 and the request object in the body.
     */
    @Override
    public Flowable<BaseResp<FuturesDepthNewBean.FuturesDepthNewResp>> getFutureDepth(FuturesDepthNewBean.FuturesDepthNewReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/futuresDepth").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FuturesDepthNewBean.FuturesDepthNewResp>>() {
                }, params, body);
    }

    /**
     * futureKline, futureSwapKline and indexKline each send their own Req and read their own Res,
     * all with method code 2 and body type 2. The swap variant is the only one whose path sits
     * under /v2/perpetual.
     */
    @Override
    public Flowable<BaseResp<FuturesKLineBean.Res>> futureKline(FuturesKLineBean.Req req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/klineData").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<FuturesKLineBean.Res>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FuturesSwapKLineBean.Res>> futureSwapKline(FuturesSwapKLineBean.Req req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/perpetual/app/public/contracts/kline").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<FuturesSwapKLineBean.Res>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<IndexKLineBean.Res>> indexKline(IndexKLineBean.Req req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/market/index/kLine").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<IndexKLineBean.Res>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FuturesCalculatorResp>> loadFuturesFees(String symbol) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // symbol is put in params while method code 1 and body type 2 are set and the body stays
        // empty, a pairing that other method-1 futures calls use to carry a body.
        params.put("symbol", symbol);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/calculatorInfo").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FuturesCalculatorResp>>() {
                }, params, body);
    }

    /**
     * The reply is a single Boolean inside BaseResp. A missing data field maps to a null Boolean,
     * so callers should not unbox it without a check.
     */
    @Override
    public Flowable<BaseResp<Boolean>> loadJudgeTradePasswd() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/config/is-need-trade-pwd").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Boolean>>() {
                }, params, body);
    }

    /**
     * Same response type as loadQuotesSymbol, from a different path. Code that reads one list can
     * read the other.
     */
    @Override
    public Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesInternationalSymbol() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/market/tickers/currencies").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<MarketBean.MSymbol>>>() {
                }, params, body);
    }

    /**
     * symbol is an int here, unlike the String symbols elsewhere. The reply is a HashMap keyed by
     * string with one TickerBean.Resp per key, and the TypeReference keeps both generic levels.
     */
    @Override
    public Flowable<BaseResp<HashMap<String, TickerBean.Resp>>> loadIntnetTickers(int symbol, String nativeCurrency) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("symbol", symbol);
        params.put("nativeCurrency", nativeCurrency);
        return RequestBuilder.create(mConfig).setUrl("/v2/market/tickers").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<HashMap<String, TickerBean.Resp>>>() {
                }, params, body);
    }

    /**
     * Its path sits outside the /v2 and /v3 trees, as does loadWeexConfig's. The request object is
     * sent with method code 1 and body type 2.
     */
    @Override
    public Flowable<BaseResp<Void>> sentMsgCodeNew(RegisterBean.SendMsgCodeReqNew req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/api/sendMsgCodeNew.do").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Loads favourites with a request object in the body, using method code 2 and body type 1.
     */
    @Override
    public Flowable<BaseResp<GetFavoriteResp>> loadCollect(GetFavoriteReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/new-collect/products").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<GetFavoriteResp>>() {
                }, params, body);
    }

    /**
     * Recommended items come back as TickerBean.Resp.DataBean elements, the same nested type
     * carried inside ticker replies.
     */
    @Override
    public Flowable<BaseResp<ArrayList<TickerBean.Resp.DataBean>>> loadRecommended() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/coin/config/recommended").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<TickerBean.Resp.DataBean>>>() {
                }, params, body);
    }

    /**
     * Edits favourites with method code 1 and body type 1. The reply is a list of FavoriteResp.
     */
    @Override
    public Flowable<BaseResp<ArrayList<FavoriteResp>>> sendFavorite(FavoriteReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/new-collect/edit").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<FavoriteResp>>>() {
                }, params, body);
    }

    /**
     * Pins a favourite to the top using the TopReq as given.
     */
    @Override
    public Flowable<BaseResp<TopResp>> setFavoriteTop(TopReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/new-collect/set-top").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<TopResp>>() {
                }, params, body);
    }

    /**
     * Queries the usable balance with the request object in the body and the usual futures codes.
     */
    @Override
    public Flowable<BaseResp<CanUseBalanceBean.CanUseBalanceResp>> getCanUseBalance(CanUseBalanceBean.CanUseBalanceReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/getCanUseBalance").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<CanUseBalanceBean.CanUseBalanceResp>>() {
                }, params, body);
    }

    /**
     * Sends to cancelOrderAll, a different path from the cancelBatch call in cancelAllOrders, with
     * its own nested request and reply types.
     */
    @Override
    public Flowable<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>> cancelOrderAll(FutureCancelOrderAllRequest.FutureCancelOrderAllReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/cancelOrderAll").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>>() {
                }, params, body);
    }

    /**
     * requestHomeCommon, requestHomeIndexTicker and requestHomeIndexTicker2 take no arguments and
     * set method code 2 with body type 2. The two index calls read the same HomeIndexTickerResp
     * type from different paths.
     */
    @Override
    public Flowable<BaseResp<HomeCommonResp>> requestHomeCommon() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/support/home/mobile").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<HomeCommonResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/market/index/tickerAll").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<HomeIndexTickerResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/market/index/tickerAllAndOK").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<HomeIndexTickerResp>>() {
                }, params, body);
    }

    /**
     * Asks for the total valuation with the TotalAssetReq in the body, method code 2 and body type
     * 2.
     */
    @Override
    public Flowable<BaseResp<TotalAssetResp>> requestTotalAsset(TotalAssetReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/valuation").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<TotalAssetResp>>() {
                }, params, body);
    }

    /**
     * The second call that passes a plain Class to observe, so the reply is read directly into
     * ExchangeRateResp with no BaseResp wrapper. Code that expects a BaseResp status does not
     * apply here.
     */
    @Override
    public Flowable<ExchangeRateResp> requestExchangeRate() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/exchangeRate").setMethod(2).setBodyType(2)
                .observe(ExchangeRateResp.class, params, body);
    }

    /**
     * Reads the lever rate with method code 2. changeLeverRateNew right after writes it with
     * method code 1 to the v3changeLeverRate path.
     */
    @Override
    public Flowable<BaseResp<FuturesGetLeverRateRes>> getLeverRate(FuturesGetLeverRateReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/leverRate").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<FuturesGetLeverRateRes>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> changeLeverRateNew(FuturesChangeLeverRateReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/trade/v3changeLeverRate").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * The reply is a list of SecurityBean.RateBean from a futures market path, with no arguments.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/twoWeekUSD").setMethod(2).setBodyType(2)
                .observe(new TypeReference<BaseResp<ArrayList<SecurityBean.RateBean>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> login(String loginName, LoginBean.LoginReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // loginName goes into params and matches the {loginName} placeholder inside the query part
        // of the path template, while the credentials object goes in the body. Both maps are
        // filled, so both must reach the request.
        params.put("loginName", loginName);
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/login/?loginName={loginName}").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<LoginBean.LoginResp>>() {
                }, params, body);
    }

    /**
     * Sub-account login sends only the request object and reads the same LoginBean.LoginResp type
     * as login.
     */
    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/login/login-sub").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<LoginBean.LoginResp>>() {
                }, params, body);
    }

    /**
     * No arguments and a Void reply, so the outcome shows only in the BaseResp status.
     */
    @Override
    public Flowable<BaseResp<Void>> logout() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/login/logout").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> checkLoginPass(String password, String passwordHash, int type) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // password and passwordHash are put in the body exactly as given; nothing is hashed,
        // compared or validated in this method.
        body.put("password", password);
        body.put("passwordHash", passwordHash);
        body.put("type", type);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/security/verify-pwd").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Reads the user record as LoginResp.UserInfo, a different class from the LoginBean.LoginResp
     * that the login calls return.
     */
    @Override
    public Flowable<BaseResp<LoginResp.UserInfo>> loadUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/security/user-info").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<LoginResp.UserInfo>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> loginStep2(String stepCode, int step2Type, int behavior) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // All three values go into params, not the body. The reply type matches login, so callers
        // can handle both replies with the same code.
        params.put("stepCode", stepCode);
        params.put("step2Type", step2Type);
        params.put("behavior", behavior);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/login/step2").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<LoginBean.LoginResp>>() {
                }, params, body);
    }

    /**
     * No arguments. The reply carries CaptchaResp, and whatever that holds is passed to the caller
     * unchanged.
     */
    @Override
    public Flowable<BaseResp<CaptchaResp>> getCaptcha() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/code/get-captcha").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CaptchaResp>>() {
                }, params, body);
    }

    /**
     * Same path and the same transferFrom key as loadWalletBalance; only the expected reply type
     * differs, a list of LeverageResp here and a WalletResp there. A reply shaped for one would
     * not map onto the other type.
     */
    @Override
    public Flowable<BaseResp<ArrayList<LeverageResp>>> loadLeverageBalance(int transferFrom) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("transferFrom", transferFrom);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/user-currency-balance").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<LeverageResp>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<WalletResp>> loadWalletBalance(int transferFrom) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("transferFrom", transferFrom);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/user-currency-balance").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<WalletResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String currency) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // currency fills the {currency} placeholder in the margin accounts path, so the key
        // spelling must match the placeholder.
        params.put("currency", currency);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/margin/accounts/{currency}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<LeverageResp>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<BorrowHistoryResp>> loadBorrowHistory(BorrowHistoryReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Unlike every other method that takes a request object, this one puts it into params
        // under the key req and leaves the body empty. How an object value in params is rendered
        // is up to RequestBuilder.
        params.put("req", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/margin/borrow-order/borrows").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<BorrowHistoryResp>>() {
                }, params, body);
    }

    /**
     * Loads the transfer targets as a list of TransferTypeBean, with no arguments.
     */
    @Override
    public Flowable<BaseResp<ArrayList<TransferTypeBean>>> loadTransferTarget() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/transfer-target").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<TransferTypeBean>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> emailRegist(String loginName, EmailRegistReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Registration follows the login pattern: loginName in params, paired with the placeholder
        // in the path's query part, and the request object in the body. phoneRegist below is
        // identical except for its path and request type.
        params.put("loginName", loginName);
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/register/email?loginName={loginName}").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<LoginBean.LoginResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> phoneRegist(String loginName, PhoneRegistReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("loginName", loginName);
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/register/phone?loginName={loginName}").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<LoginBean.LoginResp>>() {
                }, params, body);
    }

    /**
     * The before-login email code always sends email, even when it is empty. The after-login
     * variant below drops an empty email, so the server then has to use the account's own address.
     */
    @Override
    public Flowable<BaseResp<Void>> sendEmailAuthcodeBeforeLogin(int behavior, String email) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("behavior", behavior);
        params.put("email", email);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/code/send-email").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> sendEmailAuthcodeAfterLogin(int behavior, String email) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("behavior", behavior);
        // An empty email leaves the key out; a null email passes the check and is put in. For
        // example, behavior 3 with email "" sends only behavior=3.
        if (!"".equals(email)) {
            params.put("email", email);
        }
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/code-auth/send-email").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * The before-login SMS code always sends all four keys, empty strings included. The
     * after-login variant below drops an empty areaCode or phone.
     */
    @Override
    public Flowable<BaseResp<Void>> sendSmsAuthcodeBeforeLogin(int behavior, int msgType, String areaCode, String phone) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("behavior", behavior);
        params.put("msgType", msgType);
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/code/send-msg").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> sendSmsAuthcodeAfterLogin(int behavior, int msgType, String areaCode, String phone) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("behavior", behavior);
        params.put("msgType", msgType);
        // Each string is checked separately, so an empty areaCode with a non-empty phone sends
        // phone alone. behavior and msgType are always present.
        if (!"".equals(areaCode)) {
            params.put("areaCode", areaCode);
        }
        if (!"".equals(phone)) {
            params.put("phone", phone);
        }
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/code-auth/send-msg").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Loads the country list with no arguments.
     */
    @Override
    public Flowable<BaseResp<CountriesResp>> getCountries() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/support/countries").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CountriesResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>> resetLoginPwd1Step(String loginName, ResetLoginPwdBean.ResetLoginPwd1Req req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Both reset steps put loginName into params for the {loginName} placeholder and send
        // their own step request object in the body. Each step reads its own reply type.
        params.put("loginName", loginName);
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/login/reset-login-pwd-first?loginName={loginName}").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>> resetLoginPwd2Step(String loginName, ResetLoginPwdBean.ResetLoginPwd2Req req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("loginName", loginName);
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/login/reset-login-pwd-second?loginName={loginName}").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>>() {
                }, params, body);
    }

    /**
     * Same path as addPhoneGo further down, but read as SecurityBean.Behavior instead of
     * CodeVerifyResp. Both readers depend on the same server reply carrying the fields each class
     * expects.
     */
    @Override
    public Flowable<BaseResp<SecurityBean.Behavior>> preBindPhone() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/phone/add-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SecurityBean.Behavior>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> bindPhone(int areaCode, String phone, String phoneCode, String emailCode, String googleCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // areaCode is an int here, while the SMS code methods take it as a String. Callers convert
        // before choosing which method to use.
        body.put("areaCode", areaCode);
        body.put("phone", phone);
        body.put("phoneCode", phoneCode);
        // phoneCode is always sent, while emailCode and googleCode are dropped when empty, so a
        // caller that has only one second factor sends just that one. A null code is not equal to
        // "" and is put in.
        if (!"".equals(emailCode)) {
            body.put("emailCode", emailCode);
        }
        if (!"".equals(googleCode)) {
            body.put("googleCode", googleCode);
        }
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/phone/add").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Same relation to its bind call as preBindPhone has to bindPhone: no arguments, and a
     * SecurityBean.Behavior reply.
     */
    @Override
    public Flowable<BaseResp<SecurityBean.Behavior>> preBindEmail() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/email/bind-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SecurityBean.Behavior>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> bindEmail(String bindEmail, String phoneCode, String emailCode, String googleCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("bindEmail", bindEmail);
        body.put("phoneCode", phoneCode);
        // Same rule as bindPhone: bindEmail and phoneCode are always sent, and emailCode and
        // googleCode only when non-empty.
        if (!"".equals(emailCode)) {
            body.put("emailCode", emailCode);
        }
        if (!"".equals(googleCode)) {
            body.put("googleCode", googleCode);
        }
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/email/bind").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> activeEmail(String emailCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // A single emailCode is sent in the body with no empty check, so an empty string goes out
        // as is.
        body.put("emailCode", emailCode);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/email/activate").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Same path as addAssetsPassGo, read as SecurityBean.Behavior instead of CodeVerifyResp.
     */
    @Override
    public Flowable<BaseResp<SecurityBean.Behavior>> preAddTradePwd() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/add-trade-pwd-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SecurityBean.Behavior>>() {
                }, params, body);
    }

    /**
     * Uses the same path as addAssetsPass, which sends an AddTradePassReq object instead of
     * separate keys. Both methods must produce the same body fields for the server to accept
     * either.
     */
    @Override
    public Flowable<BaseResp<Void>> addTradePwd(String newPwd, String reNewPwd, String newPwdHash, String phoneCode, String googleCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("newPwd", newPwd);
        body.put("reNewPwd", reNewPwd);
        body.put("newPwdHash", newPwdHash);
        // phoneCode and googleCode are optional and left out when empty; the three password fields
        // are always sent.
        if (!"".equals(phoneCode)) {
            body.put("phoneCode", phoneCode);
        }
        if (!"".equals(googleCode)) {
            body.put("googleCode", googleCode);
        }
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/add-trade-pwd").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Same path as modifyAssetsPassGo, read as SecurityBean.Behavior.
     */
    @Override
    public Flowable<BaseResp<SecurityBean.Behavior>> preModifyTradePwd() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/modify-trade-pwd-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SecurityBean.Behavior>>() {
                }, params, body);
    }

    /**
     * Shares its path with modifyAssetsPass, which sends a ModifyPassReq object. Here the five
     * password fields are always sent as separate keys and the two codes only when non-empty.
     */
    @Override
    public Flowable<BaseResp<Void>> modifyTradePwd(String originPwd, String newPwd, String reNewPwd, String originPwdHash, String newPwdHash, String phoneCode, String googleCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("originPwd", originPwd);
        body.put("newPwd", newPwd);
        body.put("reNewPwd", reNewPwd);
        body.put("originPwdHash", originPwdHash);
        body.put("newPwdHash", newPwdHash);
        if (!"".equals(phoneCode)) {
            body.put("phoneCode", phoneCode);
        }
        if (!"".equals(googleCode)) {
            body.put("googleCode", googleCode);
        }
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/modify-trade-pwd").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<SupportCurrencyOtherNew>> loadSupportCurrency(int target, int to, boolean isGroup, boolean isTransfer) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // This four-argument overload and the three-argument one below call the same path. The
        // only request difference is the isTransfer key, yet the expected reply changes from
        // SupportCurrencyOtherNew to a list of SupportCurrency, so callers must pick the overload
        // that matches the reply they will get.
        params.put("target", target);
        params.put("to", to);
        params.put("isGroup", isGroup);
        params.put("isTransfer", isTransfer);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/support-currency").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SupportCurrencyOtherNew>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<ArrayList<SupportCurrency>>> loadSupportCurrency(int target, int to, boolean isGroup) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("target", target);
        params.put("to", to);
        params.put("isGroup", isGroup);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/support-currency").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<SupportCurrency>>>() {
                }, params, body);
    }

    /**
     * Same path as loadAssetCurrency, but with no params at all, so the server receives none of
     * the isWithdraw, withFavorite or filterByTargetType flags.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SupportCurrency>>> loadWalletCurrency() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/currencies").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<SupportCurrency>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<SupportCurrencyNew>> loadAssetWalletCurrency(boolean isWithdraw, boolean filterByTargetType) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Both flags are always sent as booleans to the group-currencies path, and the reply is a
        // single SupportCurrencyNew.
        params.put("isWithdraw", isWithdraw);
        params.put("filterByTargetType", filterByTargetType);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/group-currencies").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<SupportCurrencyNew>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<ArrayList<SupportCurrency>>> loadAssetCurrency(boolean isWithdraw, boolean withFavorite, boolean filterByTargetType) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // All three flags are always sent; with all false they still go out as false rather than
        // being left out.
        params.put("isWithdraw", isWithdraw);
        params.put("withFavorite", withFavorite);
        params.put("filterByTargetType", filterByTargetType);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/accounts/currencies").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<SupportCurrency>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CoinDesc>> getCoinDesc(String currency) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // currency goes into params for a path without a placeholder, so how it is attached to the
        // request is left to RequestBuilder.
        params.put("currency", currency);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/markets/currency/describe").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CoinDesc>>() {
                }, params, body);
    }

    /**
     * The third bill-type list, next to the spot and wallet ones, using the same element type.
     */
    @Override
    public Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/margin/bills/types").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>() {
                }, params, body);
    }

    /**
     * Margin bills use method code 2 with the request object in the body, like getWalletBills.
     */
    @Override
    public Flowable<BaseResp<MarginBillsResp>> getLeverageBills(MarginBillsReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/margin/bills").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<MarginBillsResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<InilRechargeLegalResp>> inilLegalDepositInfo(InilRechargeLegalReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // /v2/asset/cash/deposit is also used by inilLegalRecharge below, which pairs it with
        // method code 1 and body type 2. The same holds for the withdraw path shared by
        // inilLegalWithdrawInfo and inilLegalWithdraw.
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/deposit").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<InilRechargeLegalResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<InilWithdrawLegalResp>> inilLegalWithdrawInfo(InilWithdrawLegalReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/withdraw").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<InilWithdrawLegalResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<AssetAddBankResp>> inilAddBank(AssetAddBankReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Adds a bank card with method code 1 but body type 1, unlike the deposit and withdraw
        // submissions near it, which use body type 2.
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/bank-card/add").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<AssetAddBankResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<AssetLegalRechargeResp>> inilLegalRecharge(AssetLegalRechargeReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/deposit").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<AssetLegalRechargeResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<AssetLegalWithdrawResp>> inilLegalWithdraw(AssetLegalWithdrawReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/withdraw").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<AssetLegalWithdrawResp>>() {
                }, params, body);
    }

    /**
     * Fee computation uses method code 2 with the request object in the body.
     */
    @Override
    public Flowable<BaseResp<WithdrawFeeResp>> withdrawComputeFee(WithdrawFeeReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/fee").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<WithdrawFeeResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getRechargeHistoryList(LegalHistoryReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // The reply type nests two generics, LegalHistoryResp<BaseLegalHistoryData> inside
        // BaseResp, and the anonymous TypeReference keeps both levels for decoding.
        // getWithDrawHistoryList uses the same type.
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/deposit/history").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<RechargeOrdersConfirmResp>> getRechargeOrderInfo(String depositOrderId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // depositOrderId fills the matching placeholder at the end of the path, so each order id
        // gives a distinct path. getWithDrawOrderInfo does the same with withdrawOrderId.
        params.put("depositOrderId", depositOrderId);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/deposit/history/{depositOrderId}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<RechargeOrdersConfirmResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>> getWithDrawHistoryList(LegalHistoryReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/withdraw/history").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<WithdrawOrdersConfirmResp>> getWithDrawOrderInfo(String withdrawOrderId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("withdrawOrderId", withdrawOrderId);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/withdraw/history/{withdrawOrderId}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<WithdrawOrdersConfirmResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> cancelWithdrawOrder(String withdrawOrderId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // withdrawOrderId goes into params although the path has no placeholder for it, and the
        // call uses method code 1 with body type 2 and an empty body.
        params.put("withdrawOrderId", withdrawOrderId);
        return RequestBuilder.create(mConfig).setUrl("/v2/asset/cash/withdraw/cancel").setMethod(1).setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<FuturesIndexResp>> loadFuturesIndex(String symbol) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // symbol goes in params to the futureIndex path, with method code 2 and body type 1.
        params.put("symbol", symbol);
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/market/futureIndex").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<FuturesIndexResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CheckVersionResp>> checkVersion(CheckVersionReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Sends the CheckVersionReq with method code 1 and body type 1, and reads
        // CheckVersionResp.
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/support/android/check-version").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<CheckVersionResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<WeexConfigResp>> loadWeexConfig(String brokerDomain, String brokerId, String jsbridge) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // All three strings are always sent, empty or not. The path sits outside the /v2 and /v3
        // trees, like sentMsgCodeNew's.
        params.put("brokerDomain", brokerDomain);
        params.put("brokerId", brokerId);
        params.put("jsbridge", jsbridge);
        return RequestBuilder.create(mConfig).setUrl("/mobile-weex-config").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<WeexConfigResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<List<NewFuturesHoldingResp>>> loadNewFuturesHolding(String symbol) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        params.put("symbol", symbol);
        // The query part of the path carries a {symbol} placeholder matched by the params key. The
        // reply is declared as List rather than ArrayList, so the decoder picks the concrete list
        // class.
        return RequestBuilder.create(mConfig).setUrl("/v2/futures/queryInfo/holdingBySymbol?symbol={symbol}").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<List<NewFuturesHoldingResp>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<List<FlashNewsResp>>> loadFlashNews() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Uses method code 1 with no arguments and reads a list of FlashNewsResp.
        return RequestBuilder.create(mConfig).setUrl("/v2/support/home/flashNews/list").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<List<FlashNewsResp>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<List<NewCurrencyResp>>> loadNewCurrency(NewCurrencyReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // The request object goes in the body with method code 2, and the reply is a list of
        // NewCurrencyResp.
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/spot/markets/index-tickers").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<List<NewCurrencyResp>>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<MarketSentimentResp>> getMarketSentiment(MarketSentimentReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // Uses method code 1 with the request object in the body and reads MarketSentimentResp.
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v2/support/home/predict").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<MarketSentimentResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> modifyLoginPass(ModifyPassReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        // Its path is under /v3/users/security, while the other password paths in this class are
        // under /v3/users/mobile.
        return RequestBuilder.create(mConfig).setUrl("/v3/users/security/pwd/modify-login-pwd").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> modifyAssetsPass(ModifyPassReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        // Same path as modifyTradePwd, but the body is the ModifyPassReq object instead of
        // separate keys.
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/modify-trade-pwd").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> addAssetsPass(AddTradePassReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        // Same path as addTradePwd, with an AddTradePassReq object in the body.
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/add-trade-pwd").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * The methods ending in Go take no arguments, set method code 2 and read CodeVerifyResp.
     * Several share their path with a pre* method that reads SecurityBean.Behavior instead.
     */
    @Override
    public Flowable<BaseResp<CodeVerifyResp>> modifyLoginPassGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/modify-login-pwd-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CodeVerifyResp>> modifyAssetsPassGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/modify-trade-pwd-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CodeVerifyResp>> addAssetsPassGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/add-trade-pwd-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CodeVerifyResp>> tradeFrequencyGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/tradepwd-frequency-close-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CodeVerifyResp>> loginGoogleSwitchGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/google/login-validate-switch-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CodeVerifyResp>> googleSwitchGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/google/trade-validate-switch-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CodeVerifyResp>> phoneSwitchGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/phone/validate-switch-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    /**
     * Both codes are always sent, empty strings included, unlike bindPhone and bindEmail, which
     * drop empty codes. googleSwitch and loginGoogleSwitch follow this same rule.
     */
    @Override
    public Flowable<BaseResp<Void>> phoneSwitch(String googleCode, String phoneCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("googleCode", googleCode);
        body.put("phoneCode", phoneCode);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/phone/validate-switch").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> googleSwitch(String googleCode, String phoneCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("googleCode", googleCode);
        body.put("phoneCode", phoneCode);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/google/trade-validate-switch").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CodeVerifyResp>> addPhoneGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/phone/add-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<CodeVerifyResp>> updatePhoneGo() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/phone/update-go").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<CodeVerifyResp>>() {
                }, params, body);
    }

    /**
     * Sends the UpdatePhoneReq as given, with method code 1 and body type 1.
     */
    @Override
    public Flowable<BaseResp<Void>> updatePhone(UpdatePhoneReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/phone/update").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * Sends the TradePassFrequencyReq as given, and the reply carries Void.
     */
    @Override
    public Flowable<BaseResp<Void>> tradePassFrequency(TradePassFrequencyReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/pwd/tradepwd-frequency-switch").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> modifyEmailVerify(String emailVerify) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        // emailVerify is a String and is sent as is, with no empty check.
        body.put("emailVerify", emailVerify);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/email/set-email-verify").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> loginGoogleSwitch(String googleCode, String phoneCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("googleCode", googleCode);
        body.put("phoneCode", phoneCode);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/google/login-validate-switch").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * No arguments. The key data comes back as GoogleKeyResp inside BaseResp.
     */
    @Override
    public Flowable<BaseResp<GoogleKeyResp>> loadGoogleKey() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/google/googlekey-apply").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<GoogleKeyResp>>() {
                }, params, body);
    }

    /**
     * resetGoogleAuth and bindGoogleAuth send the same GoogleAuthReq type to different paths, so
     * the same request object can be sent to either.
     */
    @Override
    public Flowable<BaseResp<Void>> resetGoogleAuth(GoogleAuthReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/google/gcode-auth-reset").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    @Override
    public Flowable<BaseResp<Void>> bindGoogleAuth(GoogleAuthReq req) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("", req);
        return RequestBuilder.create(mConfig).setUrl("/v3/users/mobile/google/gcode-auth-bind").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, params, body);
    }

    /**
     * The reply is a single Integer inside BaseResp, so a missing data field maps to null and must
     * not be unboxed without a check.
     */
    @Override
    public Flowable<BaseResp<Integer>> getAgreement() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/local-config/get-agreement").setMethod(2).setBodyType(1)
                .observe(new TypeReference<BaseResp<Integer>>() {
                }, params, body);
    }

    /**
     * Uses method code 1 with no arguments and reads AgreementResp, unlike getAgreement, which
     * reads a plain Integer.
     */
    @Override
    public Flowable<BaseResp<AgreementResp>> updateAgreement() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        return RequestBuilder.create(mConfig).setUrl("/v3/users/local-config/update-agreement").setMethod(1).setBodyType(1)
                .observe(new TypeReference<BaseResp<AgreementResp>>() {
                }, params, body);
    }
}
