/*
 * Declares a websocket service whose own method subscribes to forex index ticker quotes as a
 * Flowable, alongside whatever WsConnectionStatus declares.
 */
package com.caltezo.otc.b2c.net;

import android.support.annotation.Keep;

import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.otc.b2c.bean.IndexTickerResp;
import com.caltezo.requests.ws.WsConnectionStatus;

import io.reactivex.Flowable;

@Keep
public interface OtcWsService extends WsConnectionStatus {

    // 现货外汇报价
    Flowable<WsResp<IndexTickerResp>> subIndexTicker(WsBean wsBean);

}
