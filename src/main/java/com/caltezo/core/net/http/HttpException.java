/*
 * Describes a failed HTTP call as an error type (TYPE_COMMON, TYPE_API or TYPE_API_OLD), an error
 * code, an optional number and a deprecated JSON object. HttpCallback uses ERROR_COMMON, ERROR_NET
 * and ERROR_JSON when it wraps non-HTTP failures. createApiException builds a TYPE_API exception
 * from a server message and code. The fields are set only by the constructors and the factory, and
 * read through getters.
 */
package com.caltezo.core.net.http;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.app.CoreApplication;
import com.caltezo.core.ktx.ToastKt;

@Keep
public class HttpException extends Exception {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_API    = 1;
    public static final int TYPE_API_OLD = 2;


    /**
     * 公用错误常量
     */
    public static final int ERROR_COMMON = -8900;
    /**
     * The three common codes are negative and adjacent, from -8900 to -8898.
     */
    public static final int ERROR_JSON = -8898;  // 解析失败
    public static final int ERROR_NET = -8899;  // 网络请求失败

    /**
     * 错误数字
     */
    private int errNum;
    /**
     * 错误码
     */
    private int errCode;
    /**
     * 错误对像
     */
    @Deprecated
    private JSONObject errObj;
    /**
     * 错误类型
     */
    private int errType;


    public static HttpException createApiException(String err_msg,int err_code){
        // A null message becomes empty, so getMessage on an API exception is never null.
        if(err_msg == null) err_msg = "";

        HttpException exception = new HttpException(err_msg);
        exception.errCode = err_code;
        exception.errType = TYPE_API;
        return exception;
    }


    public HttpException(String err_msg) {
        super(err_msg);
    }

    /**
     * This form passes no message or cause, so getMessage returns null. Example: HttpCallback's
     * ERROR_NET wrapper has type 0, code -8899 and a null message.
     */
    public HttpException(int errType, int errCode) {
        this.errType = errType;
        this.errCode = errCode;
    }

    public HttpException(int errType, int errCode, int errNum, JSONObject errObj) {
        this.errType = errType;
        this.errCode = errCode;
        this.errNum = errNum;
        this.errObj = errObj;
    }

    public HttpException(Throwable cause, int errType, int errCode) {
        super(cause);
        this.errType = errType;
        this.errCode = errCode;
    }

    public int getErrType() {
        return errType;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrCode() {
        return this.errCode;
    }

    /**
     * 获取错误数字
     *
     * @return 错误数字
     */
    public int getErrNum() {
        return this.errNum;
    }

    @Deprecated
    public JSONObject getErrObj() {
        return this.errObj;
    }

    public void toast(String msg) {
        // Shows only the text given; null or empty text shows nothing. This exception's own
        // message is not used.
        if (!TextUtils.isEmpty(msg)) {
            ToastKt.showToastText(msg);
        }
    }

    private @Deprecated String getString(int idRes, Object... formatAtrs) {
        String msg = "";
        try {
            // Any lookup failure, including a missing resource id, is caught and yields an empty
            // string.
            msg = CoreApplication.Companion.getApplication().getResources().getString(idRes, formatAtrs);
        } catch (Exception e) {
        }
        return msg;
    }

    private @Deprecated String getString(int idRes) {
        String msg = "";
        try {
            msg = CoreApplication.Companion.getApplication().getResources().getString(idRes);
        } catch (Exception e) {
        }

        return msg;
    }


}
