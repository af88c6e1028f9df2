/*
 * Declares the calls for a large-trading verification flow, each returning an RxJava Flowable of a
 * BaseResp around its result bean. The no-argument calls load or start data, and the body-taking
 * calls send an auth request or upload callbacks.
 */
package com.caltezo.kyc.net;

import android.support.annotation.Keep;

import com.caltezo.core.net.http.BaseResp;
import com.caltezo.kyc.bean.BigTradingVerifyAuthBean;
import com.caltezo.kyc.bean.BigTradingVerifyAuthBody;
import com.caltezo.kyc.bean.BigTradingVerifyBean;
import com.caltezo.kyc.bean.BigTradingVerifyCheakBean;
import com.caltezo.kyc.bean.BigTradingVerifyDisclaimerBean;
import com.caltezo.kyc.bean.BigTradingVerifyUploadAllCallBackBody;
import com.caltezo.kyc.bean.BigTradingVerifyUploadCallBackBody;

import io.reactivex.Flowable;

@Keep
public interface BigTradingVerifyApiService {

    Flowable<BaseResp<BigTradingVerifyDisclaimerBean>> loadBigTaradingVerifyDisclaimer();

    Flowable<BaseResp<BigTradingVerifyCheakBean>> bigTaradingVerifyCheck();

    Flowable<BaseResp<BigTradingVerifyBean>> loadBigTaradingVerify();

    /**
     * The result type is Object, so callers get no typed payload.
     */
    Flowable<BaseResp<Object>> initBigTaradingVerify();

    Flowable<BaseResp<BigTradingVerifyAuthBean>> loadBigTaradingVerifyAuth(BigTradingVerifyAuthBody bigTradingVerifyAuthBody);

    /**
     * Single and all-upload callbacks both yield an Integer result.
     */
    Flowable<BaseResp<Integer>> postUploadCallBack(BigTradingVerifyUploadCallBackBody bigTradingVerifyUploadCallBackBody);

    Flowable<BaseResp<Integer>> postUploadAllCallBack(BigTradingVerifyUploadAllCallBackBody bigTradingVerifyUploadAllCallBackBody);
}
