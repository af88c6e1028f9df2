/*
 * Implements the IM service interface with two lookups, both built through RequestBuilder from the
 * ApiRequest given to the constructor. One sends no parameters. The other puts publicUserId into
 * formData under the name of its URL placeholder. Both use method code 2 and body type 1, and both
 * parse a BaseResp through a fastjson TypeReference.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.im.bean.HuanXinUser;
import com.caltezo.im.bean.UserInfo;
import com.caltezo.im.net.IMApiService;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.HashMap;

public class IMApiServiceProxy implements IMApiService {
    private final ApiRequest mConfig;

    public IMApiServiceProxy(ApiRequest api) {
        mConfig = api;
    }

    @Override
    public Flowable<BaseResp<HuanXinUser>> getIMUserInfo() {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/accounts/user/hx/getRegisteredUser")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<HuanXinUser>>() {
                }, formData, query);
    }

    /**
     * publicUserId is stored as given, without a check, so a null value is kept by HashMap and
     * passed on.
     */
    @Override
    public Flowable<BaseResp<UserInfo>> getUserInfoByIMId(String publicUserId) {
        HashMap<String, Object> formData = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();

        formData.put("publicUserId",publicUserId);
        return RequestBuilder
                .create(mConfig)
                .setUrl("/v3/c2c/accounts/user/{publicUserId}")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<UserInfo>>() {
                }, formData, query);
    }
}
