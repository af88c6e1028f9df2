/*
 * Holder for one JS-to-native call: a MessageParser fills it, HandlerRegistry picks the handler by
 * uri, and success and fail name the JS callbacks.
 */
package com.caltezo.jsbridge;

import android.support.annotation.Keep;

@Keep
public class Message {
    /**
     * 消息URI
     */
    public String uri;

    /**
     * 消息Method
     */
    public String method;

    /**
     * 消息体
     */
    public String data;

    /**
     * 成功回调的js function名
     */
    public String success;

    /**
     * 失败回调的js function名
     */
    public String fail;


    /**
     * Prints every field in order, null ones as "null", e.g.
     * {uri:a;method:b;data:null;success:s;fail:f}.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{uri:").append(uri).append(";");
        stringBuilder.append("method:").append(method).append(";");
        stringBuilder.append("data:").append(data).append(";");
        stringBuilder.append("success:").append(success).append(";");
        stringBuilder.append("fail:").append(fail).append("}");
        return stringBuilder.toString();
    }
}
