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

import io.reactivex.g;

@Keep
public interface BigTradingVerifyApiService {

    g<BaseResp<BigTradingVerifyDisclaimerBean>> loadBigTaradingVerifyDisclaimer();

    g<BaseResp<BigTradingVerifyCheakBean>> bigTaradingVerifyCheck();

    g<BaseResp<BigTradingVerifyBean>> loadBigTaradingVerify();

    g<BaseResp<Object>> initBigTaradingVerify();

    g<BaseResp<BigTradingVerifyAuthBean>> loadBigTaradingVerifyAuth(BigTradingVerifyAuthBody bigTradingVerifyAuthBody);

    /**
     * The single-file and all-file upload callbacks both answer with an Integer payload inside
     * BaseResp, unlike the other calls here.
     */
    g<BaseResp<Integer>> postUploadCallBack(BigTradingVerifyUploadCallBackBody bigTradingVerifyUploadCallBackBody);

    g<BaseResp<Integer>> postUploadAllCallBack(BigTradingVerifyUploadAllCallBackBody bigTradingVerifyUploadAllCallBackBody);
}
