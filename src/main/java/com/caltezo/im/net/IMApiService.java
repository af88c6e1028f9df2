/*
 * Declares two Flowable calls wrapped in BaseResp: a UserInfo looked up by IM id, and a
 * HuanXinUser fetched without arguments.
 */
package com.caltezo.im.net;

import android.support.annotation.Keep;

import com.caltezo.core.net.http.BaseResp;
import com.caltezo.im.bean.HuanXinUser;
import com.caltezo.im.bean.UserInfo;

import io.reactivex.Flowable;

/*
 * Des 接口服务。
 *
 */
@Keep
public interface IMApiService {
    Flowable<BaseResp<UserInfo>> getUserInfoByIMId(String imId);

    Flowable<BaseResp<HuanXinUser>> getIMUserInfo();
}
