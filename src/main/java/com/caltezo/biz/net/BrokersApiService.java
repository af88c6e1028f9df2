/*
 * Declares broker-level requests: the broker list, rates, sub-account login and the home ticker.
 * Each returns an RxJava Flowable of a BaseResp wrapping its data.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.bean.HomeIndexTickerResp;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.bean.common.SubLoginReq;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;

@Keep
public interface BrokersApiService {

    Flowable<BaseResp<ArrayList<BrokerInfo>>> brokerList();


    Flowable<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate();

    /**
     * 子账号登录
     */
    Flowable<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq req);

    Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2();
}
