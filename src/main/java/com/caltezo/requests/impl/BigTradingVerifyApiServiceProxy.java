/*
 * Implements the large-trade verification API by turning each interface method into one
 * RequestBuilder call on the shared ApiRequest config. Each call sets a fixed endpoint path,
 * method and body-type codes, and a fastjson TypeReference that names the full response type.
 * Every call builds fresh path and body maps, so no request state is kept between calls. The
 * check, load, disclaimer and init calls send no parameters. The auth call and the two upload
 * callbacks put their request object in the body map as its only entry and use a different method
 * code.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.kyc.bean.BigTradingVerifyAuthBean;
import com.caltezo.kyc.bean.BigTradingVerifyAuthBody;
import com.caltezo.kyc.bean.BigTradingVerifyBean;
import com.caltezo.kyc.bean.BigTradingVerifyCheakBean;
import com.caltezo.kyc.bean.BigTradingVerifyDisclaimerBean;
import com.caltezo.kyc.bean.BigTradingVerifyUploadAllCallBackBody;
import com.caltezo.kyc.bean.BigTradingVerifyUploadCallBackBody;
import com.caltezo.kyc.net.BigTradingVerifyApiService;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.HashMap;

public class BigTradingVerifyApiServiceProxy implements BigTradingVerifyApiService {
    /**
     * Request configuration handed to every RequestBuilder.create call, shared by all requests
     * this proxy makes.
     */
    private final ApiRequest mConfig;

    public BigTradingVerifyApiServiceProxy(ApiRequest config) {
        mConfig = config;
    }

    @Override
    public Flowable<BaseResp<BigTradingVerifyCheakBean>> bigTaradingVerifyCheck() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        // The anonymous TypeReference subclass keeps the generic type
        // BaseResp<BigTradingVerifyCheakBean> at runtime, which a plain class literal would lose
        // to erasure, so the response can be parsed into that nested type.
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/verify-trade-check")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<BigTradingVerifyCheakBean>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<BigTradingVerifyBean>> loadBigTaradingVerify() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        // Same shape as the check call, but against the C2C accounts path rather than the users
        // KYC path.
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/c2c/accounts/user/checkBlockTrade")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<BigTradingVerifyBean>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<BigTradingVerifyDisclaimerBean>> loadBigTaradingVerifyDisclaimer() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/verify-trade-content")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<BigTradingVerifyDisclaimerBean>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<Object>> initBigTaradingVerify() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        // The response payload is typed as plain Object, so the data field is not mapped to any
        // bean.
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/verify-trade-init")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Object>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<BigTradingVerifyAuthBean>> loadBigTaradingVerifyAuth(BigTradingVerifyAuthBody authBody) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        // The body map holds only this object under a single key, with method code 1 instead of
        // the 2 used by the parameterless calls.
        bodyParam.put("", authBody);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/verify-trade-auth")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<BigTradingVerifyAuthBean>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<Integer>> postUploadCallBack(BigTradingVerifyUploadCallBackBody callBackBody) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("", callBackBody);
        // Same body and method codes as the auth call; only the path, the body class and the
        // Integer response type differ.
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/verify-trade-callback-each")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Integer>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<Integer>> postUploadAllCallBack(BigTradingVerifyUploadAllCallBackBody callBackBody) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("", callBackBody);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/verify-trade-callback-finish")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<Integer>>() {
                }, pathParam, bodyParam);
    }
}
