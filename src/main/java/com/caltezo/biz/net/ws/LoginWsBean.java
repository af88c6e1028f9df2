/*
 * Message body for socket login and logout, carrying only the token; WsSessionManager builds it
 * from account tokens.
 */
package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import com.caltezo.core.net.ws.v2.WsBean;

/**
 * WebSocket登录消息数据模型类
 */
@Keep
public class LoginWsBean extends WsBean {

    // 登录的token
    public String token;

    public LoginWsBean(String token) {
        this.token = token;
    }
}
