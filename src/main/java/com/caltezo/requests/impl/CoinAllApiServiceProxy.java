/*
 * Implements the home service interface with one request. requestHomeCommon sends empty formData
 * and query maps, the URL, method code 2, body type 2 and a TypeReference for HomeCommonResp to
 * RequestBuilder, using the ApiRequest stored at construction.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.HomeCommonResp;
import com.caltezo.biz.net.CoinAllApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.HashMap;

public class CoinAllApiServiceProxy implements CoinAllApiService {
    private final ApiRequest mConfig;

    public CoinAllApiServiceProxy(ApiRequest api) {
        mConfig = api;
    }

    /**
     * Sends no parameters, so both maps stay empty, but observe still needs both.
     */
    @Override
    public Flowable<BaseResp<HomeCommonResp>> requestHomeCommon() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v2/support/home/mobile")
                .setMethod(2)
                .setBodyType(2)
                .observe(new TypeReference<BaseResp<HomeCommonResp>>() {
                }, formData, query);
    }
}
