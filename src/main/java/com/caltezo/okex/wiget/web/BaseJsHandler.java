/*
 * Base for JavaScript bridge handlers: it holds the context and the callback that sends results to
 * the page. callSuccess and callFail take the success or fail function name from the incoming
 * message.
 */
package com.caltezo.okex.wiget.web;

import android.content.Context;

import com.caltezo.jsbridge.Message;

public abstract class BaseJsHandler {
    public Context context;
    public WebViewJsBridge.JsCallback callback;

    public BaseJsHandler(Context context, WebViewJsBridge.JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * After release both fields are null, so callSuccess and callFail cannot be used afterwards.
     */
    public void release() {
        context = null;
        callback = null;
    }

    public void callSuccess(Message message, String data) {
        callback.onResult(message.success, data);
    }

    public void callFail(Message message, String data) {
        callback.onResult(message.fail, data);
    }

}
