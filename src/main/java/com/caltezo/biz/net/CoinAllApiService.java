/*
 * Declares the single home-page common-data request, returned as a Flowable of BaseResp.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.HomeCommonResp;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

@Keep
public interface CoinAllApiService {

    Flowable<BaseResp<HomeCommonResp>> requestHomeCommon();
}
