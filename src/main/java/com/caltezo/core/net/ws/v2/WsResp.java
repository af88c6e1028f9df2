/*
 * Receives a whole v2 entry when WsV2Client.isWsResp accepts the requested type.
 */
package com.caltezo.core.net.ws.v2;

import android.support.annotation.Keep;

/**
 * 用于匹配服务器端返回的包含productId、data标签的数据
 */
@Keep
public class WsResp<T> extends WsBean {
    public String productId;
    public T data;
}
