package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.bean.HomeIndexTickerResp;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.bean.common.SubLoginReq;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.g;

import java.util.ArrayList;

@Keep
public interface BrokersApiService {

    g<BaseResp<ArrayList<BrokerInfo>>> brokerList();


    g<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate();

    /**
     * 子账号登录
     */
    g<BaseResp<LoginBean.LoginResp>> subLogin(SubLoginReq req);

    g<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2();
}
