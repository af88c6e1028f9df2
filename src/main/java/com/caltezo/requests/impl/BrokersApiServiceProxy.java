/*
 * Implements the broker-related API with the same RequestBuilder pattern: each method pairs a
 * fixed path, method and body-type codes and a TypeReference for the full response type, with
 * fresh parameter maps per call. Broker listing and sub-account login target v3 user paths with
 * body type 1. The index ticker and exchange-rate reads target v2 paths with body type 2. Only the
 * login carries a body, its request object.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.bean.HomeIndexTickerResp;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.bean.common.SubLoginReq;
import com.caltezo.biz.net.BrokersApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

public class BrokersApiServiceProxy implements BrokersApiService {
    private final ApiRequest mConfig;

    public BrokersApiServiceProxy(ApiRequest config) {mConfig = config;}

    @Override
    public Flowable<BaseResp<ArrayList<BrokerInfo>>> brokerList() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        // The TypeReference names ArrayList<BrokerInfo>, so the data array is parsed element by
        // element into BrokerInfo beans.
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/broker/list")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<BrokerInfo>>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        // Body type 2, unlike the v3 calls, and both parameter maps stay empty.
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/market/index/tickerAllAndOK")
                .setMethod(2)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<HomeIndexTickerResp>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq subLoginReq) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        // The login request object is the only body entry; with method code 1, this is the one
        // call here that sends data.
        bodyParam.put("", subLoginReq);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/login/login-sub")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<LoginBean.LoginResp>>() {
                }, pathParam, bodyParam);
    }

    @Override
    public Flowable<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> bodyParam = new HashMap<>();
        // Same codes as the index ticker call; the rate list is parsed into SecurityBean.RateBean
        // elements.
        return RequestBuilder.create(mConfig)
                .setUrl("/v2/futures/market/twoWeekUSD")
                .setMethod(2)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<ArrayList<SecurityBean.RateBean>>>() {
                }, pathParam, bodyParam);
    }
}
