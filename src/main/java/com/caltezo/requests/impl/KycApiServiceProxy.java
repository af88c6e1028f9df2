/*
 * Implements KycApiService by turning each call into one HTTP request built with RequestBuilder
 * from the shared ApiRequest config. Each request gets a fixed URL, method and body-type codes, a
 * path-parameter map and a query-parameter map. Then observe is called with a TypeReference that
 * fixes the type the BaseResp payload is parsed into, and its Flowable is returned. The only state
 * the methods share is mConfig; every call builds fresh maps, so calls do not affect one another.
 * The endpoints read KYC info and country or province lists, submit level one, two and three data,
 * handle video recording authorization and callbacks, and fetch image-upload parameters and report
 * finished uploads.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.KycListResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.kyc.bean.CountryBean;
import com.caltezo.kyc.bean.IdCardHoldBody;
import com.caltezo.kyc.bean.ImageInfo;
import com.caltezo.kyc.bean.IntlKycLevel1Body;
import com.caltezo.kyc.bean.IntlKycLevel2Body;
import com.caltezo.kyc.bean.KycInfoListBean;
import com.caltezo.kyc.bean.KycLevel3Bean;
import com.caltezo.kyc.bean.KycLevel3Body;
import com.caltezo.kyc.bean.OSSSucceedReq;
import com.caltezo.kyc.bean.OSSVerifyResp;
import com.caltezo.kyc.bean.OkexKycLevel1Body;
import com.caltezo.kyc.bean.OkexKycLevel2Bean;
import com.caltezo.kyc.bean.OkexKycLevel2Body;
import com.caltezo.kyc.bean.ProvinceBean;
import com.caltezo.kyc.bean.RecordDisclaimerBean;
import com.caltezo.kyc.bean.RecordUploadAuthBean;
import com.caltezo.kyc.bean.RecordUploadAuthBody;
import com.caltezo.kyc.bean.RecordUploadCallBackBody;
import com.caltezo.kyc.net.KycApiService;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no per-request state, so one instance can serve any number of calls; everything a request
 * needs comes from the method arguments and the config given at construction.
 */
public class KycApiServiceProxy implements KycApiService {
    /**
     * Passed to RequestBuilder.create on every call, so all requests from this proxy share
     * whatever this config supplies.
     */
    private final ApiRequest mConfig;

    public KycApiServiceProxy(ApiRequest config) {
        mConfig = config;
    }

    /**
     * loadKycInfo and getKycInfo send the same request to the same URL with the same codes. They
     * differ only in the type the response is parsed into: KycListResp here, KycInfoListBean in
     * getKycInfo.
     */
    @Override
    public Flowable<BaseResp<KycListResp>> loadKycInfo() {
        // Both maps stay empty because the URL has no placeholder and the call takes no arguments;
        // observe still needs both.
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // The anonymous TypeReference subclass keeps the full generic type BaseResp<KycListResp>
        // at runtime, which a plain class literal would lose to erasure; every method here uses
        // the same pattern for its own response type.
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/infos")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<KycListResp>>() {
                }, pathParam, queryParam);
    }

    /**
     * 获取用户kyc信息
     **/
    @Override
    public Flowable<BaseResp<KycInfoListBean>> getKycInfo() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/infos")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<KycInfoListBean>>() {
                }, pathParam, queryParam);
    }


    /**
     * kyc 等级一认证
     */
    @Override
    public Flowable<BaseResp<String>> submitOkexKycLevel1(OkexKycLevel1Body params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // The whole body object goes into the query map as a single entry instead of being split
        // into named fields. Every method here whose parameter is a body object passes it the same
        // way.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/level-first")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<String>>() {
                }, pathParam, queryParam);
    }

    /**
     * 国际kyc 等级一认证
     */
    @Override
    public Flowable<BaseResp<String>> submitIntlKycLevel1(IntlKycLevel1Body params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // Posts to the same level-first URL with the same codes as submitOkexKycLevel1; only the
        // body class differs.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/level-first")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<String>>() {
                }, pathParam, queryParam);
    }

    /**
     * 获取国家列表
     */
    @Override
    public Flowable<BaseResp<ArrayList<CountryBean>>> loadCountryList() {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // Takes no arguments, so both maps are empty; the payload is parsed as a list of
        // CountryBean.
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/support/kycCountries")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<CountryBean>>>() {
                }, pathParam, queryParam);
    }

    /**
     * 获取省份信息
     */
    @Override
    public Flowable<BaseResp<ArrayList<ProvinceBean>>> loadProvinceList(String countryCode) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // The key is spelled exactly like the {countryCode} placeholder in the URL below, and the
        // country code travels only there, not in the query map.
        pathParam.put("countryCode", countryCode);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/support/province/{countryCode}")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ArrayList<ProvinceBean>>>() {
                }, pathParam, queryParam);
    }

    /**
     * 获取脸部认证地址
     */
    @Override
    public Flowable<BaseResp<String>> loadFaceUrl(long kycId) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // Unlike the body-object methods, the id goes in under a real name, kycId, autoboxed to
        // Long; the response payload is parsed as a String.
        queryParam.put("kycId", kycId);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/getQRCodeForFace")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<String>>() {
                }, pathParam, queryParam);
    }

    /**
     * 国际kyc提交 等级二认证
     */
    @Override
    public Flowable<BaseResp<String>> submitIntlKycLevel2(IntlKycLevel2Body params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // Same level-second URL and codes as submitOkexKycLevel2; only the body class differs.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/level-second")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<String>>() {
                }, pathParam, queryParam);
    }

    /**
     * kyc 等级二认证
     */
    @Override
    public Flowable<BaseResp<String>> submitOkexKycLevel2(OkexKycLevel2Body params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // Same body class as submitOkexKycLevel2IdCard below, but sent to level-second and parsed
        // as a plain String.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/level-second")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<String>>() {
                }, pathParam, queryParam);
    }

    /**
     * Sends the ID-card body to level-second-one and parses an OkexKycLevel2Bean back. The
     * held-ID-card body of submitOkexKycLevel2HandIdCard goes to level-second-two instead.
     */
    @Override
    public Flowable<BaseResp<OkexKycLevel2Bean>> submitOkexKycLevel2IdCard(OkexKycLevel2Body params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/level-second-one")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<OkexKycLevel2Bean>>() {
                }, pathParam, queryParam);
    }

    @Override
    public Flowable<BaseResp<String>> submitOkexKycLevel2HandIdCard(IdCardHoldBody params) {
        // Takes an IdCardHoldBody rather than the level-two body used by the two methods above.
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/level-second-two")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<String>>() {
                }, pathParam, queryParam);
    }

    /**
     * 加载视频授权信息
     */
    @Override
    public Flowable<BaseResp<RecordDisclaimerBean>> loadRecordCerInfo() {
        // Takes no arguments, yet uses the same method code as the submit calls, sending both maps
        // empty.
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/video-authInfo")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<RecordDisclaimerBean>>() {
                }, pathParam, queryParam);
    }


    /**
     * 获取视频录制上传授权
     */
    @Override
    public Flowable<BaseResp<RecordUploadAuthBean>> loadUploadAuth(RecordUploadAuthBody params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // The RecordUploadAuthBody is sent whole and the reply is parsed as a
        // RecordUploadAuthBean; sendUploadCallBack below posts to the separate video-callback URL.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/video-auth")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<RecordUploadAuthBean>>() {
                }, pathParam, queryParam);
    }


    /**
     * 发送录制上传回调
     */
    @Override
    public Flowable<BaseResp<String>> sendUploadCallBack(RecordUploadCallBackBody params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // Sends the RecordUploadCallBackBody whole; the reply payload is read only as a String.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/video-callback")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<String>>() {
                }, pathParam, queryParam);
    }

    /**
     * 等级三认证
     */
    @Override
    public Flowable<BaseResp<KycLevel3Bean>> sendThirdCallBack(KycLevel3Body params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // Submits the KycLevel3Body to level-third and parses a KycLevel3Bean back, unlike the
        // level-one and level-two submits, which return a plain String.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/mobile/kyc/level-third")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<KycLevel3Bean>>() {
                }, pathParam, queryParam);
    }

    /**
     * 获取OSS图片上传参数
     */
    @Override
    public Flowable<BaseResp<OSSVerifyResp>> getOSSVerify() {
        // No arguments and both maps empty; uses the same method code as the read-only list calls
        // and parses an OSSVerifyResp.
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/kyc/clientUploadImageAuth")
                .setMethod(2)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<OSSVerifyResp>>() {
                }, pathParam, queryParam);
    }

    /**
     * OSS图片上传成功回调
     */
    @Override
    public Flowable<BaseResp<ImageInfo>> sendOSSSucceed(OSSSucceedReq params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // sendOSSSucceed and sendOSSOCRSucceed take the same OSSSucceedReq and both parse an
        // ImageInfo; only the URL differs, the OCR one ending in OCR.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/kyc/callbackForClientUploadImage")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ImageInfo>>() {
                }, pathParam, queryParam);
    }

    /**
     * OSS OCR图片上传成功回调
     */
    @Override
    public Flowable<BaseResp<ImageInfo>> sendOSSOCRSucceed(OSSSucceedReq params) {
        HashMap<String, Object> pathParam = new HashMap<>();
        HashMap<String, Object> queryParam = new HashMap<>();
        // Same body and response types as sendOSSSucceed; only the callback URL differs.
        queryParam.put("", params);
        return RequestBuilder.create(mConfig)
                .setUrl("/v3/users/kyc/callbackForClientUploadImageOCR")
                .setMethod(1)
                .setBodyType(1)
                .observe(new TypeReference<BaseResp<ImageInfo>>() {
                }, pathParam, queryParam);
    }

}
