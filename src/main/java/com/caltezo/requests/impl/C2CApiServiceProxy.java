/*
 * Implements the C2C service interface by turning each call into a request description for
 * RequestBuilder; the class has no network code of its own. Every method follows the same path: it
 * builds two fresh maps, puts path values into formData under the name of the matching URL
 * placeholder, and puts request beans or plain values into query. It then chains create(mConfig),
 * the URL, a numeric method code and a numeric body type into observe, which receives both maps
 * and a fastjson TypeReference for the response. Most paths sit under /v3/c2c, but the transfer,
 * balance, index ticker and KYC calls use /v2/asset, /v2/market and /v3/users. The only shared
 * state is the ApiRequest given to the constructor, so this class imposes no order on calls.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.KycListResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.otc.b2c.bean.AddReceiptAccountReq;
import com.caltezo.otc.b2c.bean.AvailableUserBalance;
import com.caltezo.otc.b2c.bean.BankCardInfo;
import com.caltezo.otc.b2c.bean.BanksResp;
import com.caltezo.otc.b2c.bean.C2COrderPaymentConfirmReq;
import com.caltezo.otc.b2c.bean.ConfigResp;
import com.caltezo.otc.b2c.bean.HeadPriceReq;
import com.caltezo.otc.b2c.bean.HeadPriceResp;
import com.caltezo.otc.b2c.bean.IndexTickerReq;
import com.caltezo.otc.b2c.bean.IndexTickerResp;
import com.caltezo.otc.b2c.bean.KycLimitsResp;
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq;
import com.caltezo.otc.b2c.bean.NotesResp;
import com.caltezo.otc.b2c.bean.OtcTransferReq;
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp;
import com.caltezo.otc.b2c.bean.ReviseReceiptAccountReq;
import com.caltezo.otc.b2c.bean.SpotCurrencyBalanceResp;
import com.caltezo.otc.b2c.bean.UserBalance;
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderReq;
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp;
import com.caltezo.otc.c2c.bean.C2COrderArgueOrArbitrateReq;
import com.caltezo.otc.c2c.bean.C2COrderDetail;
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq;
import com.caltezo.otc.c2c.bean.C2COrdersReq;
import com.caltezo.otc.c2c.bean.C2COrdersResp;
import com.caltezo.otc.c2c.bean.C2CPlaceOrderReq;
import com.caltezo.otc.c2c.bean.C2CPlaceOrderResp;
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq;
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail;
import com.caltezo.otc.c2c.bean.C2CTradingOrderReq;
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp;
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp;
import com.caltezo.otc.c2c.bean.CheckBlockTradeResp;
import com.caltezo.otc.c2c.bean.PrivateNumberReq;
import com.caltezo.otc.c2c.bean.PrivateNumberResp;
import com.caltezo.otc.c2c.bean.UserVo;
import com.caltezo.otc.c2c.net.C2CApiService;
import com.caltezo.otc.common.bean.OtcCoinList;
import com.caltezo.otc.common.bean.SendSMSCodeReq;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps nothing between calls except the configuration, so one instance serves every request made
 * through it.
 */
public class C2CApiServiceProxy implements C2CApiService {
    /**
     * Passed unchanged to every RequestBuilder.create call; it is final and assigned once in the
     * constructor.
     */
    private final ApiRequest mConfig;

    /**
     * The argument is stored as given, without a null check, and every later request is built from
     * it.
     */
    public C2CApiServiceProxy(ApiRequest api) {
        mConfig = api;
    }

    /**
     * Takes no parameters, so both maps stay empty; they are still created because observe takes
     * both maps on every call in this class.
     */
    @Override
    public Flowable<BaseResp<OtcCoinList>> loadC2CCoins() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        // The empty braces after TypeReference create an anonymous subclass, which keeps the full
        // generic type BaseResp<OtcCoinList> at runtime instead of losing it to erasure; every
        // method here repeats this pattern with its own response type.
        return RequestBuilder
            .create(mConfig)
            .setUrl("/v3/c2c/currencyPairs")
            .setMethod(2)
            .setBodyType(1)
            .observe(new TypeReference<BaseResp<OtcCoinList>>() {
            }, formData, query);
    }

    /**
     * Uses method code 1 against the tradingOrders collection, with the trailing slash kept as
     * written; the response type is BaseResp<Void>, so no payload is parsed beyond the wrapper.
     */
    @Override
    public Flowable<BaseResp<Void>> sendPlaceOrder(C2CPublishOrderReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        // The bean goes into query whole, under the empty key, rather than being split into named
        // fields; every method here that takes a request bean does the same.
        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * Looks up by a Long publicId under /tradingOrders/; compare queryOrder, which looks up by a
     * String id under /orders/.
     */
    @Override
    public Flowable<BaseResp<C2CTradeOrderDetail>> loadTradeOrderDetail(Long publicId) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        // The key is spelled exactly like the {publicId} placeholder, and every path value in this
        // class follows that pairing, so rename both together.
        formData.put("publicId",publicId);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/{publicId}")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<C2CTradeOrderDetail>>() {
                }, formData, query);
    }

    /**
     * Targets /orders/ with body type 2 and returns C2CPlaceOrderResp, whereas sendPlaceOrder
     * targets /tradingOrders/ with body type 1 and returns Void; check the URL when choosing
     * between them.
     */
    @Override
    public Flowable<BaseResp<C2CPlaceOrderResp>> sendTradingOrder(C2CPlaceOrderReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/")
                .setMethod(1)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<C2CPlaceOrderResp>>() {
                }, formData, query);
    }

    /**
     * Uses the same /orders/ URL as sendTradingOrder but with method code 2 and body type 1, so
     * the two calls differ only in those codes, the bean and the response type.
     */
    @Override
    public Flowable<BaseResp<C2COrdersResp>> orders(C2COrdersReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<C2COrdersResp>>() {
                }, formData, query);
    }

    /**
     * The String id pairs with the {publicOrderId} placeholder; the same key name is reused by the
     * cancel, payment and privacy-number calls on an order.
     */
    @Override
    public Flowable<BaseResp<C2COrderDetail>> queryOrder(String publicOrderId) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("publicOrderId",publicOrderId);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/{publicOrderId}")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<C2COrderDetail>>() {
                }, formData, query);
    }

    /**
     * Overloaded with cancelOrder(Long): a String id cancels under /orders/ and a Long id under
     * /tradingOrders/. A bare null argument matches both overloads and does not compile, so
     * callers must pass a typed variable or a cast.
     */
    @Override
    public Flowable<BaseResp<Void>> cancelOrder(String publicOrderId) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("publicOrderId",publicOrderId);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/{publicOrderId}/cancel")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * Uses both maps: the order id goes into formData for the URL placeholder, while the
     * C2COrderArgueOrArbitrateReq bean goes into query.
     */
    @Override
    public Flowable<BaseResp<Void>> paymentRejected(String publicOrderId,C2COrderArgueOrArbitrateReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("publicOrderId",publicOrderId);
        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/{publicOrderId}/payment/rejected")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * Has the same shape as paymentRejected and paymentConfirmed; only the last path segment and
     * the bean type differ.
     */
    @Override
    public Flowable<BaseResp<Void>> paymentPaid(String publicOrderId,C2COrderPaymentPaidReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("publicOrderId",publicOrderId);
        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/{publicOrderId}/payment/paid")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * One of only three methods in this class that pair method code 2 with body type 2; the others
     * are queryMyTradingOrder with a bean and queryUserBalance.
     */
    @Override
    public Flowable<BaseResp<C2CTradingOrderResp>> queryTradingOrder(C2CTradingOrderReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/book")
                .setMethod(2)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<C2CTradingOrderResp>>() {
                }, formData, query);
    }

    /**
     * Sends the filter bean with body type 2, while the no-argument overload below uses body type
     * 1 for the same URL, so switching overloads changes more than the parameters.
     */
    @Override
    public Flowable<BaseResp<C2CMyTradeOrderResp>> queryMyTradingOrder(C2CMyTradeOrderReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/my")
                .setMethod(2)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<C2CMyTradeOrderResp>>() {
                }, formData, query);
    }

    /**
     * Sends the same /tradingOrders/my URL with both maps empty and parses the same response type
     * as the overload above.
     */
    @Override
    public Flowable<BaseResp<C2CMyTradeOrderResp>> queryMyTradingOrder() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/my")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<C2CMyTradeOrderResp>>() {
                }, formData, query);
    }

    /**
     * No filter is sent, unlike getCount, which passes a status; the count is parsed as
     * BaseResp<Integer>.
     */
    @Override
    public Flowable<BaseResp<Integer>> getTradingOrderCount() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/my/count")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Integer>>() {
                }, formData, query);
    }

    /**
     * Follows the paymentPaid pattern, with a C2COrderPaymentConfirmReq bean and a path ending in
     * payment/confirmed.
     */
    @Override
    public Flowable<BaseResp<Void>> paymentConfirmed(String publicOrderId,C2COrderPaymentConfirmReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("publicOrderId",publicOrderId);
        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/{publicOrderId}/payment/confirmed")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * The currency code pairs with the {currencyCode} placeholder and is not checked here; this
     * call also uses the less common method code 2 with body type 2.
     */
    @Override
    public Flowable<BaseResp<C2CUserBalanceResp>> queryUserBalance(String currencyCode) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("currencyCode",currencyCode);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/accounts/balance/{currencyCode}")
                .setMethod(2)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<C2CUserBalanceResp>>() {
                }, formData, query);
    }

    /**
     * Takes the Long overload path under /tradingOrders/{publicId}/cancel and uses body type 2,
     * while the String overload uses body type 1.
     */
    @Override
    public Flowable<BaseResp<Void>> cancelOrder(Long publicId) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("publicId",publicId);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/{publicId}/cancel")
                .setMethod(1)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * Fills query before formData; the order does not matter because the two maps are independent
     * and both are complete before observe receives them.
     */
    @Override
    public Flowable<BaseResp<PrivateNumberResp>> getPrivateNumber(String publicOrderId, PrivateNumberReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();
        query.put("",req);

        formData.put("publicOrderId",publicOrderId);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/{publicOrderId}/privacyPhoneNumber")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<PrivateNumberResp>>() {
                }, formData, query);
    }

    /**
     * State is not checked, and HashMap stores even a null value, so any value reaches
     * RequestBuilder as given; unlike its sibling below, the response is parsed as
     * BaseResp<String>.
     */
    @Override
    public Flowable<BaseResp<String>> sendAcceptOrderStatus(String state) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("state",state);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/acceptOrder/{state}")
                .setMethod(1)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<String>>() {
                }, formData, query);
    }

    /**
     * Two path values go in under their placeholder names; their insertion order has no meaning in
     * a HashMap.
     */
    @Override
    public Flowable<BaseResp<Void>> sendTradeOrderStatus(String state,Long publicId) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("state",state);
        formData.put("publicId",publicId);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/acceptOrder/{state}/{publicId}")
                .setMethod(1)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * The SMS request bean travels in query, using method code 1 with body type 2, the same
     * pairing as transfer and the tradingOrders status calls.
     */
    @Override
    public Flowable<BaseResp<Void>> sendSMSCode(SendSMSCodeReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/send-code")
                .setMethod(1)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * Takes no parameters; the result is parsed as BaseResp<Boolean>.
     */
    @Override
    public Flowable<BaseResp<Boolean>> loadJudgeTradePasswd() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/accounts/tradePasswordRequired")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Boolean>>() {
                }, formData, query);
    }

    /**
     * Takes no parameters; both maps stay empty and the result is parsed into CheckBlockTradeResp.
     */
    @Override
    public Flowable<BaseResp<CheckBlockTradeResp>> isBlockAccess() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/accounts/user/checkBlockTrade")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<CheckBlockTradeResp>>() {
                }, formData, query);
    }

    /**
     * The HeadPriceReq bean goes into query under the empty key, with method code 2 and body type
     * 1.
     */
    @Override
    public Flowable<BaseResp<HeadPriceResp>> loadHeadPrice(HeadPriceReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/tradingOrders/headPrice")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<HeadPriceResp>>() {
                }, formData, query);
    }

    /**
     * This method and the three that follow, loadKycLimits, loadConfig and loadUserInfo, send no
     * parameters and differ only in URL and response type.
     */
    @Override
    public Flowable<BaseResp<NotesResp>> loadNotes() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/accounts/tradingOrderRemark")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<NotesResp>>() {
                }, formData, query);
    }

    @Override
    public Flowable<BaseResp<KycLimitsResp>> loadKycLimits() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/configs/kycLimits")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<KycLimitsResp>>() {
                }, formData, query);
    }

    @Override
    public Flowable<BaseResp<ConfigResp>> loadConfig() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/configs/")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ConfigResp>>() {
                }, formData, query);
    }

    @Override
    public Flowable<BaseResp<UserVo>> loadUserInfo() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/accounts/current")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<UserVo>>() {
                }, formData, query);
    }

    /**
     * Receipt-account paths are not uniform: listing uses /receipt-accounts, editing uses
     * /receipt-account/{id}, adding uses /add-receipt-account, and status changes use
     * /receipt/{id}/...; copy the exact path when adding a call.
     */
    @Override
    public Flowable<BaseResp<ReceiptAccountsResp>> loadReceiptAccounts() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/receipt-accounts")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ReceiptAccountsResp>>() {
                }, formData, query);
    }

    /**
     * Here id is an int, but it is a long in modifyReceiptStatus and untiedReceipt, so after
     * autoboxing formData holds an Integer in this method and a Long in those.
     */
    @Override
    public Flowable<BaseResp<Void>> reviseReceiptAccount(int id, ReviseReceiptAccountReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("id",id);
        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/receipt-account/{id}")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    @Override
    public Flowable<BaseResp<Void>> addReceiptAccount(AddReceiptAccountReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/add-receipt-account")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * The id fills the URL placeholder, and the status bean travels in query.
     */
    @Override
    public Flowable<BaseResp<Void>> modifyReceiptStatus(long id,ModifyReceiptStatusReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("id",id);
        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/receipt/{id}/disabled")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * Only the path value is sent; query stays empty.
     */
    @Override
    public Flowable<BaseResp<Void>> untiedReceipt(long id) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("id",id);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/receipt/{id}/untied")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * The card number is placed in formData as given, with no formatting or check, against the
     * {cardNo} placeholder.
     */
    @Override
    public Flowable<BaseResp<BankCardInfo>> queryBankInfo(String cardNo) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("cardNo",cardNo);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/bankCard/{cardNo}")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<BankCardInfo>>() {
                }, formData, query);
    }

    @Override
    public Flowable<BaseResp<BanksResp>> getBanks() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/banks")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<BanksResp>>() {
                }, formData, query);
    }

    /**
     * Unlike the other methods, a single value goes into query under a named key rather than a
     * bean under the empty key; a null status is stored as a null value.
     */
    @Override
    public Flowable<BaseResp<Integer>> getCount(String status) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("status",status);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/orders/count")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Integer>>() {
                }, formData, query);
    }

    /**
     * Shares its URL with loadAvailableBalance; the two differ in method code (1 here, 2 there),
     * body type and where their values go.
     */
    @Override
    public Flowable<BaseResp<Void>> transfer(OtcTransferReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v2/asset/accounts/transfer")
                .setMethod(1)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<Void>>() {
                }, formData, query);
    }

    /**
     * This and loadAllIndexTicker use /v2/market rather than the c2c paths.
     */
    @Override
    public Flowable<BaseResp<IndexTickerResp>> loadIndexTicker(IndexTickerReq req) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        query.put("",req);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v2/market/index/ticker")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<IndexTickerResp>>() {
                }, formData, query);
    }

    /**
     * The nested generic ArrayList<IndexTickerResp> survives to parsing only because of the
     * anonymous TypeReference subclass.
     */
    @Override
    public Flowable<BaseResp<ArrayList<IndexTickerResp>>> loadAllIndexTicker() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v2/market/index/tickerAll")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<IndexTickerResp>>>() {
                }, formData, query);
    }

    /**
     * transferFrom goes into formData although the URL has no {transferFrom} placeholder;
     * loadSpotCurrencyBalance sends the same request and differs only in how the response is
     * parsed.
     */
    @Override
    public Flowable<BaseResp<ArrayList<UserBalance>>> loadUserBalance(int transferFrom) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("transferFrom",transferFrom);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v2/asset/accounts/user-currency-balance")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<UserBalance>>>() {
                }, formData, query);
    }

    /**
     * The four ints are boxed into formData, and productId is the only optional one.
     */
    @Override
    public Flowable<BaseResp<AvailableUserBalance>> loadAvailableBalance(int currencyId, int productId, int transferFrom, int transferTo) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("currencyId",currencyId);
        // Zero means the product is left out: with productId 0, formData holds three entries
        // (currencyId, transferFrom, transferTo), while with productId 5 it holds four.
        if (0!=productId) {
            formData.put("productId",productId);
        }
        formData.put("transferFrom",transferFrom);
        formData.put("transferTo",transferTo);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v2/asset/accounts/transfer")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<AvailableUserBalance>>() {
                }, formData, query);
    }

    /**
     * Same URL and parameters as loadUserBalance, but the response is parsed into one
     * SpotCurrencyBalanceResp instead of a list of UserBalance.
     */
    @Override
    public Flowable<BaseResp<SpotCurrencyBalanceResp>> loadSpotCurrencyBalance(int transferFrom) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("transferFrom",transferFrom);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v2/asset/accounts/user-currency-balance")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<SpotCurrencyBalanceResp>>() {
                }, formData, query);
    }

    /**
     * Uses the /v3/users path outside the c2c tree, with no parameters.
     */
    @Override
    public Flowable<BaseResp<KycListResp>> loadKycInfo() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/users/mobile/kyc/infos")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<KycListResp>>() {
                }, formData, query);
    }

}
