package com.caltezo.core.net.http;

import android.support.annotation.Keep;

/**
 * The server's JSON envelope {code, msg, detailMsg, data}; code 0 means success.
 */
@Keep
public class BaseResp<T> {
    public int code;
    public String msg;
    public String detailMsg;
    public T data;

    public boolean isSucceed() {
        return code == 0;
    }

    public boolean isDataValid() {
        return data != null;
    }

    public boolean isSucceedAndDataValid() {
        return isSucceed() && data != null;
    }
}
